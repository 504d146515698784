/*
 * String checks built on regular expressions: one for all-whitespace text and one for all-digit
 * text.
 */
package me.dorvodex.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用String类的扩展，如Validate方法等
 * 
 */
public class StringUtils {


    /**
     * 检查字符串是否为纯空白字符（构成：回车、换行、制表、空格、换页）
     * @param string
     * @return 非空且全空白时，返回true
     */
	public static final boolean isAllWhitespaceCharacter(String string)
    {
        boolean result = false;
        if ((string != null) && (string.length() != 0)){
        	Pattern pattern = Pattern.compile("\\S+");
        	// trim removes the blanks at both ends, so " \t " becomes empty, \S finds nothing and
        	// the result is true.
        	Matcher matcher = pattern.matcher(string.trim());
            if (!matcher.find())
                result = true;
        }
        return result;
    }
	
	public static boolean isNumeric(String str){
		// Because * also matches zero digits, an empty string counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
