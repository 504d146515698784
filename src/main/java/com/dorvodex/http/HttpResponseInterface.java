/*
 * Callbacks for failure, integer progress and success; downloadFile sends percentage progress and
 * a file path.
 */
package com.dorvodex.http;

public interface HttpResponseInterface {
	public void onfailed(Object error);
	public void onPro(int pro);
	public void onsuccess(Object result);
}
