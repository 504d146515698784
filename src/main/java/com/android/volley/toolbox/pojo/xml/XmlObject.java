/*
 * Base class for XStream-mapped objects: each instance fills itself from XML, or writes itself
 * out, through one JxStream shared by every XmlObject. Parsing passes this as the root, so the
 * subclass's annotations are registered first. Any exception is rethrown as XmlPoJoException
 * carrying only its message.
 */
package com.android.volley.toolbox.pojo.xml;

import com.android.volley.toolbox.pojo.JxStream;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class XmlObject {

	public static final JxStream jxStream = new JxStream();

	/**
	 * 
	 * @Description: 为子类提供从XML中解析POJO功能
	 * 
	 * @param inputStream
	 * @return
	 * @throws XmlPoJoException 
	 */
	public Object inflateByXML(InputStream inputStream) throws XmlPoJoException {
		try {
			return jxStream.fromXML(inputStream, this);
		} catch (Exception e) {
			throw new XmlPoJoException(e.getMessage());
		}
	}

	public Object inflateByXML(String xml) throws XmlPoJoException {
		try {
			return jxStream.fromXML(xml, this);
		} catch (Exception e) {
			throw new XmlPoJoException(e.getMessage());
		}
	}

	public Object inflateByXML(File file) throws XmlPoJoException {
		try {
			return jxStream.fromXML(file, this);
		} catch (Exception e) {
			throw new XmlPoJoException(e.getMessage());
		}
	}

	public String toXML() {
		return jxStream.toXML(this);
	}

	public OutputStream toXML(OutputStream out) {
		// Returns the same stream it was given, after the declaration line and the XML have been
		// written to it.
		jxStream.toXML(this, out);
		return out;
	}
}
