package com.android.volley.toolbox;

import com.android.volley.Response;

import java.io.File;
import java.io.InputStream;

/**
 * An InputStreamRequest whose result is the local file at localPath that the response is saved to.
 */
public abstract class FileRequest extends InputStreamRequest<File> {

	/** The file the response body is written to. */
	protected final String localPath;

	/**
	 * isThread is passed on to InputStreamRequest unchanged; localPath is only stored here for
	 * subclasses.
	 */
	public FileRequest(int method, String url, String localPath, InputStream inputStream,
			Response.Listener<File> mListener, Response.ProgressListener progressListener, Response.ErrorListener errorListener, boolean isThread) {
		super(method, url, inputStream, mListener, progressListener, errorListener, isThread);
		this.localPath = localPath;
	}
}
