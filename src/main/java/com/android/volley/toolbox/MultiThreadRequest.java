package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;

public class MultiThreadRequest extends Request<File> {
    public final String localPath;
    /**
     * Monitor the download task waits on; completion listeners notify it once every slice is done,
     * or one has failed.
     */
    public final Object wait = new Object();
    private final Response.ProgressListener progressListener;
    private final Response.Listener<File> listener;


    /**
     * @ param method 请求方式
     * @ param url  请求地址
     * @ param localPath 待存储的文件
     * @ param listener 成功获取结果处理
     * @ param progressListener 求 处理进度
     * @ param mErrorListener 请求故障处理
     */
    public MultiThreadRequest(int method, String url,String localPath,
                              Response.Listener<File> listener, Response.ProgressListener progressListener, Response.ErrorListener mErrorListener) {
        super(method, url, mErrorListener);
        this.localPath = localPath;
        this.progressListener = progressListener;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(File response) {
        // Called directly by MultiTask; listener must be non-null.
        listener.onResponse(response);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        // Never sent through the queue itself, so no network response is ever parsed here.
        return null;
    }
}
