package com.android.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiThreadDownloader {
    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Default number of network threads.
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;
    private final int threadPoolSize;

    private final List<ChunkFileRequest> streamRequestList;

    private final RequestQueue requestQueue;

    MultiTask multiTask = null;

    int count;

    /**
     * Monitor of the download the counter is set for; callbacks of an earlier download leave it alone.
     */
    private Object current;

    private final Object mutex = new Object();

    public MultiThreadDownloader(Context context,HttpStack stack,int threadPoolSize){
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        this.threadPoolSize = threadPoolSize;
        // The pool size is both the queue's thread count and the number of byte slices the file is
        // split into.
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), getNetwork(context), threadPoolSize);
        requestQueue.start();
        // The initial request itself writes slice 0, so only threadPoolSize-1 chunk requests are
        // kept here.
        streamRequestList = new ArrayList<ChunkFileRequest>(threadPoolSize-1);
    }

    public MultiThreadDownloader(Context context){
        this(context,null,DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    public MultiThreadDownloader(Context context,int threadPoolSize){
        this(context,null,threadPoolSize);
    }

    /**
     * Builds the network, choosing the HTTP stack by platform version.
     *
     * @param context A {@link Context} used to build the user agent.
     * @return A {@link Network} backed by the chosen stack.
     */
    Network getNetwork(Context context) {
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        HttpStack stack;
        // API 9 and later use HurlStack; older platforms fall back to AndroidHttpClient, the only
        // place the user agent is used.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        return new BasicNetwork(stack);
    }

    /**
     * Starting a new download cancels a running one, but requests already in the queue keep going;
     * they no longer count towards the new one.
     */
    public void execute(MultiThreadRequest mtReq){
        if(null!=multiTask&& multiTask.getStatus() == AsyncTask.Status.RUNNING){
            multiTask.cancel(true);
            multiTask = null;
        }
        multiTask = new MultiTask();
        multiTask.execute(mtReq);
    }

    /*
    *通过request的wait阻塞doInBackground()，当所有的分块请求都成功执行后通知放开阻塞，
    *接着执行回调onResponse()。
    */
    public class MultiTask extends AsyncTask<MultiThreadRequest,Integer,Integer> {
        /**
         * Set, under the request's monitor, when a slice has failed and its error has gone to the
         * request; no file is delivered then.
         */
        private boolean failed;

        @Override
        protected Integer doInBackground(final MultiThreadRequest... params) {
            final MultiThreadRequest request = params[0];
            request.setTag("multi-thread-request");
            synchronized (mutex){
                // Counter starts at threadPoolSize: one decrement for the initial request plus one
                // per chunk request; the last one to reach zero wakes the waiting task.
                setThreadsState(threadPoolSize);
                current = request.wait;
            }
            InitChunkFileRequest range = new InitChunkFileRequest(request.wait,Request.Method.GET,request.getUrl(),request.localPath,new Response.Listener<File>() {
                @Override
                public void onResponse(File response) {
                    Log.d("KUN","doInBackground");
                    synchronized (mutex){
                        if(request.wait == current && decreaseThreadsState() <=0){
                            synchronized (request.wait) {
                                request.wait.notifyAll();
                            }
                        }
                    }
                }
            }, new Response.ProgressListener() {
                @Override
                public void onProgress(long update, long size) {
                       Log.d("KUN","InitChunkFileRequest:"+update+" :"+ size);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the first failure is handed on; it also ends the wait below.
                            synchronized (request.wait) {
                                if (!failed) {
                                    failed = true;
                                    request.deliverError(error);
                                    request.wait.notifyAll();
                                }
                            }
                        }
                    });
            // Asks for the whole file from byte 0 ("bytes=0-") so the first response reveals the
            // body length before splitting.
            range.setRange(0, ChunkFileRequest.INFINITY);
            requestQueue.add(range);
            requestQueue.start();
            try {
                synchronized (request.wait) {
                    // Blocks this background thread until every slice has reported success or one
                    // has failed; a reply that came before this point is not waited for.
                    if (!failed && getThreadState() > 0) {
                        request.wait.wait();
                    }
                }
                // Runs only after the wait returns: when all slices have signalled completion, and
                // none has failed.
                if (!failed) {
                    request.deliverResponse(new File(request.localPath));
                }
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    public class InitChunkFileRequest extends ChunkFileRequest{
        private final Object wait;
        private long size;
        public InitChunkFileRequest(Object object,int method, String url, String localPath
                , Response.Listener<File> mListener, Response.ProgressListener progressListener, Response.ErrorListener errorListener) {
            super(method, url, localPath, mListener,progressListener, errorListener);
            wait = object;
        }

        @Override
        protected Response<File> parseNetworkResponse(NetworkResponse response) {
            size = response.bodyLength;
            final File file = new File(localPath);
            //创建多个线程
            if(null != response){
                // An unknown (chunked) or zero length can't be split: this request then reads the
                // whole body itself, with no chunk requests.
                int chunks = 0 < response.bodyLength ? threadPoolSize - 1 : 0;
                //index = 0的请求由本请求处理，这里生成threadPoolSize-1个分块请求
                long chunk = 0 <= response.bodyLength ? response.bodyLength : Long.MAX_VALUE;
                long residue = 0;
                streamRequestList.clear();
                if(chunks > 0){
                    // Example: 1003 bytes and 4 threads give chunk 250 and residue 3; slices start
                    // at 0, 250, 500 and 750.
                    chunk = (response.bodyLength/threadPoolSize);
                    residue = (response.bodyLength%threadPoolSize);
                } else {
                    // Only this request's own success is then left to count.
                    synchronized (mutex){
                        if (wait == current) {
                            setThreadsState(1);
                        }
                    }
                }
                Log.d("KUN","chunk:"+chunk);
                for(int i =0; i< chunks; i++){
                    ChunkFileRequest chunkFileRequest = new ChunkFileRequest(getMethod(), getUrl(), localPath
                            , new Response.Listener<File>() {
                        @Override
                        public void onResponse(File response) {
                            Log.d("KUN","finsh");
                            logRange();
                            synchronized (mutex){
                                if (wait == current && decreaseThreadsState() <= 0) {
                                    Log.d("KUN","wait.notifyAll();");
                                    synchronized (wait) {
                                        wait.notifyAll();
                                    }
                                }
                            }
                        }
                    }, new Response.ProgressListener() {
                        @Override
                        public void onProgress(long update, long size) {
                            Log.d("KUN","tag:"+getnTag() + " update:" + update + " size:" + size);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("KUN",getnTag() + " onErrorResponse---");
                            InitChunkFileRequest.this.deliverError(error);
                        }
                    });
                    // Chunk i covers slice i+1, since slice 0 is read from this response's own
                    // stream. The last one gets the remainder here, before a network thread can send it.
                    chunkFileRequest.setRange((i + 1) * chunk, i == chunks - 1 ? chunk + residue : chunk);
                    chunkFileRequest.setTag("chunkFileRequest tag " + i + "begin--"+((i + 1) * chunk)+" chunk"+chunk);
                    chunkFileRequest.setnTag(i);
                    streamRequestList.add(chunkFileRequest);
                    requestQueue.add(chunkFileRequest);
                }
                // The last chunk request also takes the remainder: in the example it becomes 750
                // for 253 bytes, ending at byte 1002. With no chunk requests there is none to widen.
                if (chunks > 0) {
                    streamRequestList.get(threadPoolSize-1-1).setRange((threadPoolSize-1) * chunk, chunk+residue);
                }
                requestQueue.start();
                //写入index=0的InputStream
                Log.d("KUN","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                InputStream inputStream = response.dataStream;
                if (inputStream != null) {
                    try {
                        BufferedRandomAccessFile raf = new BufferedRandomAccessFile(file, "rwd");
                        raf.seek(0);

                        int cLen = 0; // current length
                        int sum = 0; // total written length
                        int len = 2046; // readed length

                        // Caps the buffer at 2046 bytes, or at the chunk size when the chunk is
                        // smaller.
                        if(chunk > len){
                            len = 2046;
                        }else {
                            len = (int)chunk;
                        }
                        byte[] buf = new byte[len];

                        Log.d("KUN", "buffer_length:" + len);

                        // Stops after about one chunk; the rest of the full-file stream is closed
                        // unread because other requests fetch those bytes.
                        while(sum < chunk){
                            cLen = inputStream.read(buf, 0, len);
                            if (cLen == -1) {
                                break;
                            }
                            raf.write(buf,0,cLen); // limitation
                            sum += cLen;
                            deliverProgress(sum,chunk);
                        }
                        raf.close();
                        inputStream.close();
                    } catch (IOException e) {
                        return Response.error(new ParseError(e));
                    }
                }
            }
            // Returned also when the body length is zero or unknown, so the success listener still
            // decrements the counter.
            return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(File response) {
            super.deliverResponse(response);
        }

        @Override
        protected void deliverProgress(long update, long size) {
            super.deliverProgress(update,size);
        }
    }

    private int getThreadState(){
        return count;
    }
    private void setThreadsState(int running){
        count = running;
    }
    /**
     * Clamped at zero so extra callbacks cannot drive the counter negative; callers hold mutex.
     */
    private int decreaseThreadsState(){
        count--;
        if(count <=0){
            count = 0;
        }
        return count;
    }
}
