/*
 * Downloads one byte range of a resource into a local file. setRange records the slice and builds
 * the Range header, getHeaders sends that header, and parseNetworkResponse writes the body into
 * the file starting at the slice's offset, reporting progress after each read. Offset and length
 * are shared between these methods, so setRange has to be called before the request is sent for
 * the header and the write position to agree. INFINITY marks an open end of a range.
 */
package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 只将对于InputStream流的处理用运用BufferedRandomAccessFile实现了保存功能，未做性能优化
 */
public class ChunkFileRequest extends FileRequest {
    /**
     * Sentinel for an open range end; a real offset or length that formatRanges accepts is never
     * negative, so it cannot clash with this value.
     */
    public static final long INFINITY = Long.MIN_VALUE;
    public final static String ACCEPT_RANGES = "Accept-Ranges";
    public final static String RANGE = "Range";
    public static final String CONTENT_RANGE = "Content-Range";
    public final static String ACCEPT_TYPE = "Accept-Type";
    public final static String CONTENT_TYPE = "Content-Type";
    /**
     * Start byte of the slice; parseNetworkResponse seeks here, so the default 0 writes from the
     * start of the file.
     */
    private long offset;
    private long length;
    int nTag;
    /**
     * Header map returned by getHeaders; setRange writes the Range entry into it, so a later
     * setRange replaces the earlier value.
     */
    final Map<String, String> map = new HashMap<String, String>();


    /**
     * @ param method 请求方式
     * @ param url  请求地址
     * @ param errorListener 请求故障处理
     * @ param localPath 待存储的文件
     * @ param inputStream put方式的存储文件
     * @ param mListener 成功获取结果处理
     * @ param progressListener 求 处理进度
     * @ param isThread 响应是否以InputStream形式处理
     */
    public  ChunkFileRequest(int method, String url, String localPath,InputStream inputStream,
                             Response.Listener<File> mListener, Response.ProgressListener progressListener, Response.ErrorListener errorListener,boolean isThread) {
        // Every other constructor ends here; all arguments are handed on to FileRequest unchanged.
        super(method, url, localPath, inputStream, mListener, progressListener, errorListener, isThread);
    }

    public ChunkFileRequest(int method, String url, String localPath
                            , Response.Listener<File> mListener, Response.ErrorListener errorListener) {
        // No upload body and no progress listener; isThread is fixed to true, as in the other
        // short forms.
        this(method, url, localPath, null, mListener, null, errorListener, true);
    }

    public ChunkFileRequest(int method, String url, String localPath, Response.Listener<File> mListener, Response.ProgressListener progressListener
                            , Response.ErrorListener errorListener) {
        this(method, url, localPath, null, mListener, progressListener, errorListener, true);
    }

    public ChunkFileRequest(int method, String url, String localPath,InputStream inputStream, Response.Listener<File> mListener, Response.ErrorListener errorListener) {
        this(method, url, localPath, inputStream, mListener, null, errorListener, true);
    }

    /**
     * @param offset Offset from beginning of file.
     * @param length Number of bytes.
     */
    public void setRange(long offset, long length) {
        this.offset = offset;
        this.length = length;
        // If either value is negative and not INFINITY, formatRanges yields null and that null is
        // stored as the Range value.
        map.put(RANGE, formatRanges(offset, length));
    }

    public void logRange(){
        // Logs the range as it would be sent, e.g. bytes=250-499 for offset 250 and length 250.
        Log.d("KUN",""+ formatRanges(offset, length));
    }

    /**
     * 保存下载次序
     **/
    public int getnTag() {
        return nTag;
    }

    public void setnTag(int nTag){
        this.nTag = nTag;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the map itself, not a copy; being final, no subclass can send other headers than
        // the ones set here.
        return map;
    }

    /**
     * Generate the proper Range header value (bytes=##-##) for a request.
     *
     * @param offset         Offset from beginning of file.
     * @param length         Number of bytes.
     * @return Range header value, or null if offset or length is negative.
     */
    private static final String formatRanges(long offset, long length) {
        String strRet = null;
        if (INFINITY != offset && INFINITY != length) {
            // Negative values other than the sentinel produce no header value at all.
            if (offset < 0 || length < 0) {
                return null;
            }
            // Both ends given and the end byte is inclusive: offset 250 with length 250 gives
            // bytes=250-499.
            strRet = ("bytes=" + offset + "-" + (offset + length - 1));
        } else if (INFINITY == offset && INFINITY == length) {
            // Both ends open: the whole resource from byte 0.
            strRet = "bytes=0-";
        } else if (INFINITY == offset) {
            // Suffix form: the last length bytes; with length 500 this yields "bytes=-500".
            strRet = "bytes=-" + length;
        } else if (INFINITY == length) {
            // Open end: everything from offset onward, e.g. bytes=1000- for offset 1000.
            strRet = "bytes=" + offset + "-";
        }

        return strRet;
    }

    @Override
    protected void deliverResponse(File response) {
        super.deliverResponse(response);
    }

    @Override
    protected void deliverProgress(long update, long size) {
        super.deliverProgress(update,size);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        InputStream inputStream;
        try {
            // Either the buffered response data or the raw network stream, depending on how the
            // request handles responses; a failure there arrives as VolleyError and is returned as
            // an error response.
            inputStream = getResponseBodyInStream(response);
            File file = new File(localPath);
            if(null != inputStream){
                BufferedRandomAccessFile   raf = new BufferedRandomAccessFile(file, "rwd");
                byte[] buf = new byte[2046];
                int cLen = 0; // current length
                int sum = 0; // total written length
                int len = 2046; // readed length
                // Seeking to offset puts each slice at its own position, so several requests can
                // fill the same file.
                raf.seek(offset);
                // Each pass asks for at most 2046 bytes and stops only at end of stream, so the
                // body's own length, not the stored length, decides how much is written.
                while((cLen = inputStream.read(buf, 0, len)) != -1){
                    raf.write(buf,0,cLen); // limitation
                    sum += cLen;
                    // Progress is measured against this response's body length, not the size of
                    // the whole file.
                    deliverProgress(sum,response.bodyLength);
                }
                raf.close();
                inputStream.close();
                return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
            }
        }catch (VolleyError e){
            return Response.error(e);
        }catch (IOException e) {
            // Read or write failures on the stream or the file are reported as ParseError.
            return Response.error(new ParseError(e));
        }
        // Reached only when no stream was available; the response itself is wrapped in the error.
        return Response.error(new VolleyError(response));
    }

    @Override
    public InputStream getBodyStream() throws AuthFailureError {
        return super.getBodyStream();
    }
}
