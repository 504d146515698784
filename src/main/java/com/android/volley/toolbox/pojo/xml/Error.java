/*
 * Holds an error code and text, and @XStreamAlias maps it to an <error> element. text starts as an
 * empty string, so getText returns null only if text was set to null.
 */
package com.android.volley.toolbox.pojo.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("error")
public class Error {
	
	public Error() {}
	
	public Error(int code) {
		this.code = code;
	}
	
	public Error(int code,String text){
		this.code = code;
		this.text = text;
	}
	
	public final int getCode() {
		return code;
	}

	public final String getText() {
		return text;
	}

	int code;
	
	String text = "";

	public void setCode(int code) {
		this.code = code;
	}

	public void setText(String text) {
		this.text = text;
	}
}
