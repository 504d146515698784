/*
 * Checked exception that XmlObject uses to carry the message of any parsing failure.
 */
package com.android.volley.toolbox.pojo.xml;

@SuppressWarnings("serial")
public class XmlPoJoException extends Exception{

	public XmlPoJoException(String message) {
		super(message);
	}
}
