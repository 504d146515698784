package com.dorvodex.FragmentInterface;

/** A screen that loads its first page from the backend when asked. */
public interface HttpInterface {
	/**
	 * Returns nothing; whatever is loaded is handled inside the implementation.
	 */
	void requestHttp();
}
