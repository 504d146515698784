/*
 * Base for requests whose result is parsed from the response body as an InputStream and whose
 * upload body, if any, is also a stream. Subclasses implement parseNetworkResponse and call
 * getResponseBodyInStream to read the body whichever way it arrived; the parsed result then
 * reaches the success listener through deliverResponse. The isThread flag is passed on to Request
 * and also turns caching off when set.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class InputStreamRequest<T> extends ProgressRequest<T> {

    private final Response.Listener<T> mListener;

    private final InputStream mRequestBody;

    public InputStreamRequest(int method, String url, Response.Listener<T> mListener, Response.ErrorListener errorListener){
        // Defaults to isThread false, so responses built through this form may be cached.
        this(method, url, mListener, errorListener, false);
    }

    public InputStreamRequest(int method, String url, Response.Listener<T> mListener, Response.ProgressListener progressListener, Response.ErrorListener errorListener){
        this(method, url, mListener, progressListener, errorListener, false);
    }

    public InputStreamRequest(int method, String url, Response.Listener<T> mListener, Response.ErrorListener errorListener, boolean isThread) {
        // No upload body; getBodyStream then returns null.
        this(method, url, null, mListener, errorListener, isThread);
    }

    public InputStreamRequest(int method, String url, Response.Listener<T> mListener, Response.ProgressListener progressListener, Response.ErrorListener errorListener, boolean isThread){
        this(method, url, null, mListener, progressListener, errorListener, isThread);

    }

    public InputStreamRequest(String url, InputStream requestBody, Response.Listener<T> mListener, Response.ErrorListener errorListener){
        // The method follows from the body: a null stream gives GET, any stream gives POST.
        this((null == requestBody) ? Method.GET : Method.POST, url, requestBody, mListener, errorListener);
    }

    public InputStreamRequest(int method, String url, InputStream requestBody, Response.Listener<T> mListener, Response.ErrorListener errorListener){
        this(method, url, requestBody, mListener, errorListener, false);
    }

    public InputStreamRequest(int method, String url, InputStream requestBody, Response.Listener<T> mListener, Response.ErrorListener errorListener, boolean isThread){
        this(method, url, requestBody, mListener, null, errorListener, isThread);
    }

    public InputStreamRequest(int method, String url, InputStream requestBody, Response.Listener<T> mListener, Response.ProgressListener progressListener, Response.ErrorListener errorListener, boolean isThread){
        super(method, url, progressListener, errorListener, isThread);
        this.mListener = mListener;
        this.mRequestBody = requestBody;
        // Caching is off exactly when isThread is true, so streamed responses are not kept in the
        // cache.
        this.setShouldCache(!isThread);
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; the parsed result is then dropped.
        if(mListener != null){
            mListener.onResponse(response);
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);


    /**
     * 以InputStream形式返回响应体：缓存的数据或原始的数据流
     */
    protected final InputStream getResponseBodyInStream(NetworkResponse response) throws VolleyError{
        InputStream inputStream;
        try {
            // When responses are not streamed the full body is already in response.data and is
            // wrapped in a buffered in-memory stream; otherwise the network stream itself is
            // returned, and the caller reads and closes it, as ChunkFileRequest does.
            if(!isResponseInInputStream()){
                inputStream = new BufferedInputStream(new ByteArrayInputStream(response.data));
            }else{
                inputStream = response.dataStream;
            }
            return inputStream;
        } catch (Exception e) {
            // Any exception, e.g. the NullPointerException from wrapping a null response.data, is
            // rethrown as VolleyError.
            throw new VolleyError(e);
        }
    }

    @Override
    public InputStream getBodyStream() throws AuthFailureError {
        // The stream given to the constructor, or null when none was given; the same instance is
        // returned on every call.
        return mRequestBody;
    }

}
