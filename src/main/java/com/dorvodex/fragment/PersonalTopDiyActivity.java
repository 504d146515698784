/*
 * Lists pictures from the server page by page and lets the user pick one as the personal top
 * picture. getImageInfo asks BeautyShowAPI for request_count items from a given offset; the
 * callback passes each batch to the handler, which appends it to infos and refreshes the adapter.
 * Stopping a scroll at the bottom asks for the next page, guarded by isDownloading and isFinished,
 * and an empty or short page swaps the loading footer for the end footer. Tapping an item loads
 * its picture, saves it to a file, records the path in App and closes the screen.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.http.BeautyShowAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dorvodex.adapter.PersonTopDiyAdapter;
import me.dorvodex.app.App;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PersonalTopDiyActivity extends Activity implements OnRefreshListener, HttpInterface,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,View.OnClickListener {
    private Activity context;

    private ViewPager viewPager;

    private ListView lv;
    private PersonTopDiyAdapter adapter;

    private int visibleLastIndex = 0;

    private List<ImageInfo> infos, headerInfos;
    /**
     * Page size sent as "range"; a page shorter than this is taken as the last.
     */
    private int request_count = 8;

    /**
     * isFinished stops further page requests once a short or empty page arrives; isDownloading
     * blocks a second bottom request and is cleared in onSuccess.
     */
    private boolean isFinished = false;
    private boolean isDownloading = false;
    private TextView tv_title;
    /**
     * Prefix joined to relative image paths, here and in PersonalActivity, to form full URLs.
     */
    public static final String HOST=FileUtils.HOST;

    private String[] titles ;
    private int[] imageResId ;
    private List<View> dots;
    private HashMap<View, Integer> positions = new HashMap<View, Integer>();
    private int currentItem = 0;

    private View footerview, bottom_footerview;
    private ImageLoader imageLoader;
    DisplayImageOptions defaultOptions;
   
    /**
     * Created on the main thread, so handleMessage runs there; it appends the batch in msg.obj to
     * infos, the list the adapter shares, then notifies the adapter.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Log.d("CUI", "Message");
            if (adapter != null) {
                List<ImageInfo> tempInfos = (List<ImageInfo>) msg.obj;
                Log.d("CUI", "GET");
                infos.addAll(tempInfos);
                adapter.notifyDataSetChanged();

            }
        };

    };
    private View headerView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_top_diy);
          context = this;
        infos = new ArrayList<ImageInfo>();
        imageLoader=ImageLoader.getInstance();
        findViewById(R.id.back).setOnClickListener(this);
        lv = (ListView) findViewById(R.id.most_lv);

        footerview = LayoutInflater.from(context).inflate(R.layout.s_photo, null);
        bottom_footerview = LayoutInflater.from(context).inflate(R.layout.bottom_footerview, null);
        // infos was just created empty, so this always adds the loading footer; the end footer
        // replaces it only after an empty or short page.
        if (infos.size() > 0 && isFinished) {
            lv.addFooterView(bottom_footerview);
        } else {
            lv.addFooterView(footerview);
        }

        Log.d("CUI", "onActivityCreated");
        lv.setOnScrollListener(this);
        lv.setOnItemClickListener(this);
        adapter = new PersonTopDiyAdapter(context, infos);
        lv.setAdapter(adapter);
        // The first page starts at offset 0.
        getImageInfo(0);

    }

    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("CUI", "Onitem");
        // 底部的footer不是图片项
        if (infos == null || infos.size() == 0 || position >= infos.size()) {
            return;
        }
        // The picture is loaded into a throwaway ImageView only to get its Bitmap through the
        // listener; HOST plus getTemp2 gives its URL.
        imageLoader.displayImage(HOST+infos.get(position).getTemp2(),new ImageView(PersonalTopDiyActivity.this), new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Toast.makeText(PersonalTopDiyActivity.this, "请您选择已经下载完的图片", Toast.LENGTH_LONG).show();
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Saves the bitmap under a name derived from its URI, stores that file path in App
                // for PersonalActivity.onActivityResult to redraw, then finishes; if saving
                // throws, no path is stored and the screen stays open.
                try {
                    FileUtils.saveImageToFile(loadedImage, imageUri);
                    App.setPersonalImagePath(FileUtils.processImageFileName(imageUri));
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        visibleLastIndex = (firstVisibleItem + visibleItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = adapter.getCount() - 1;
        // Fires only when scrolling stops with the last row, footer included, on screen; the
        // adapter's count is the next offset, so a count of 16 asks for items from 16 with range
        // 8.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && !isFinished
                && !isDownloading) {
            getImageInfo(adapter.getCount());
            Log.d("CUI", "bottom----");
            // Blocks further bottom triggers until onSuccess clears it.
            isDownloading = true;

        }
    }

    /**
     * start is the offset of the first item wanted; the page size always comes from request_count.
     */
    private void getImageInfo(final int start) {

        final RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("range", String.valueOf(request_count));
        BeautyShowAPI.getImageInfo(params, new ImageInfoAsyncHttpResponse() {

            @Override
            public void onSuccess(List<ImageInfo> tempinfos) {
                isDownloading = false;
                // A null or empty page ends paging and shows the end footer.
                if (tempinfos == null || tempinfos.size() == 0) {
                    isFinished = true;

                    lv.removeFooterView(footerview);
                    lv.addFooterView(bottom_footerview);

                } else {
                    if (start == 0) {
                        // 起始位置为0说明是刷新，先删除原来的东西
                        infos.removeAll(infos);
                    }
                    // The batch is appended when the handler runs, not inside this callback, so
                    // infos and the adapter refresh change together on the main thread.
                    Message msg = handler.obtainMessage();
                    msg.obj = tempinfos;
                    msg.arg1 = start;
                    handler.sendMessage(msg);
                    Log.d("CUI", "SEND");
                    // With a page size of 8, a page of 5 sets isFinished and swaps footers, while
                    // exactly 8 leaves paging open.
                    if (tempinfos.size() < request_count) {
                        isFinished = true;

                        lv.removeFooterView(footerview);
                        lv.addFooterView(bottom_footerview);

                    }

                }

            }

            @Override
            public void onFailed(String info) {
                
            }
        });

    }

    @Override
    public void requestHttp() {

    }

    @Override
    public void onRefreshStarted(View view) {
        // Reloads from offset 0, which empties infos in onSuccess before the new batch is
        // appended.
        getImageInfo(0);

    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any click here closes the
        // screen.
        finish();
        
    }



   
  

}
