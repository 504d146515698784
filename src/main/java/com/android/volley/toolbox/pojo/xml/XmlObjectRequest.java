/*
 * A Volley request whose body, if any, is the XML of an XmlObject, and whose response is parsed
 * into a new instance of a configured XmlObject subclass. The subclass comes from a constructor or
 * from setXmlPoJo; while clazz is still XmlObject.class, parsing returns a ParseError. A
 * non-streamed body containing <error> becomes a VolleyError carrying the error text instead.
 */
package com.android.volley.toolbox.pojo.xml;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.pojo.JxStream;
import com.android.volley.toolbox.pojo.XStreamRequest;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class XmlObjectRequest extends XStreamRequest<XmlObject> {

	/**
	 * XmlObject.class marks that no subclass has been chosen; parseNetworkResponse tests for it by
	 * identity.
	 */
	Class<?> clazz = XmlObject.class;

	public XmlObjectRequest(int method, String url, XmlObject xmlRequest,
			Response.Listener<XmlObject> listener, Response.ErrorListener errorListener) {
		// Uses the string form of toXML, so the request body carries no XML declaration. A null
		// xmlRequest passes null as the body.
		super(method, url, xmlRequest == null ? null : xmlRequest.toXML(),
				listener, errorListener);
	}

	/**
	 * 
	 * @param method
	 * @param url
	 * @param xmlRequest
	 * @param listener
	 * @param errorListener
	 * @param clazz
	 *            指定需要从xml中解析的类
	 */
	public XmlObjectRequest(int method, String url, XmlObject xmlRequest,
			Response.Listener<XmlObject> listener, Response.ErrorListener errorListener,
			Class<? extends XmlObject> clazz) {
		super(method, url, xmlRequest == null ? null : xmlRequest.toXML(),
				listener, errorListener);
		this.clazz = clazz;
	}

	/**
	 * 
	 * @param method
	 * @param url
	 * @param xmlRequest
	 * @param listener
	 * @param errorListener
	 * @param isInputstream
	 *            response是否是InputStream
	 * @param clazz
	 */
	public XmlObjectRequest(int method, String url, XmlObject xmlRequest,
			Response.Listener<XmlObject> listener, Response.ErrorListener errorListener,
			boolean isInputstream, Class<? extends XmlObject> clazz) {
		super(method, url, xmlRequest == null ? null : xmlRequest.toXML(),
				listener, errorListener, isInputstream);
		this.clazz = clazz;
	}

	public XmlObjectRequest(String url, XmlObject xmlRequest,
			Response.Listener<XmlObject> listener, Response.ErrorListener errorListener) {
		// Picks GET when there is nothing to send and POST otherwise. clazz stays XmlObject.class,
		// so setXmlPoJo must be called before the response is parsed.
		this(xmlRequest == null ? Method.GET : Method.POST, url, xmlRequest,
				listener, errorListener);
	}

	public void setXmlPoJo(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected Response<XmlObject> parseNetworkResponse(NetworkResponse response) {
		Response<XmlObject> result = null;
		try {
			// streaming
			if (isResponseInInputStream()) {
				InputStream ins = response.dataStream;
				// The streaming path has no <error> check, so an error body is parsed as clazz.
				if (clazz == XmlObject.class) {
					result = Response.error(new ParseError(new XmlPoJoException(
							"did not set implement class for XmlObject!please check the XmlObjectRequest constructer or setXmlPoJo method.")));
				} else {
					// newInstance needs an accessible no-argument constructor. Otherwise
					// InstantiationException or IllegalAccessException is caught below and
					// returned as a ParseError.
					XmlObject xmlObject = (XmlObject) clazz.newInstance();
					Log.d("KUN","inStream");
					result = Response.success((XmlObject) xmlObject
							.inflateByXML(ins), HttpHeaderParser
							.parseCacheHeaders(response));
				}

			} else {
				// no streaming
				String xmlString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				
				// Matches only the literal text <error>, anywhere in the body. A tag with
				// attributes, such as <error code="1">, is not matched.
				if (xmlString.contains("<error>")) {// error response
					// A fresh JxStream registers the alias of Error, so the <error> element maps
					// onto an Error, and the VolleyError message is its text field.
					JxStream xstream = new JxStream();
					xstream.processAnnotations(com.android.volley.toolbox.pojo.xml.Error.class);
					com.android.volley.toolbox.pojo.xml.Error err = (Error) xstream
							.fromXML(xmlString, new com.android.volley.toolbox.pojo.xml.Error());
					result = Response.error(new VolleyError(err.getText()));
				}
				else if (clazz == XmlObject.class) {
					result = Response.error(new ParseError(new XmlPoJoException(
							"did not set implement class for XmlObject!please check the XmlObjectRequest constructer or setXmlPoJo method.")));
				} else {
					XmlObject xmlObject = (XmlObject) clazz.newInstance();
					result = Response.success(
							(XmlObject) xmlObject.inflateByXML(xmlString),
							HttpHeaderParser.parseCacheHeaders(response));
				}
			}
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (XmlPoJoException xe) {
			result = Response.error(new ParseError(xe));
		} catch (NullPointerException e) {
			result = Response.error(new ParseError(e));
		} catch (InstantiationException e) {
			result = Response.error(new ParseError(e));
		} catch (IllegalAccessException e) {
			result = Response.error(new ParseError(e));
		}
		// Exceptions outside the caught types are not handled here, for example a
		// ClassCastException when setXmlPoJo was given a class that is not an XmlObject.
		return result;
	}
}
