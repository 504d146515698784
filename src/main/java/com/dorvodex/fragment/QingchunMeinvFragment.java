/*
 * Shows pictures of one category in a grid or a list, fetched page by page from BeautyShowAPI, and
 * opens a large-picture screen on tap. Two lists are kept: infos feeds the grid's RecommendAdapter
 * and may end in a null placeholder for a loading cell, while listinfos feeds the list's
 * MostNewdAdapter and is never cleared. onActivityCreated wires both views and calls requestHttp,
 * which fetches the first page only when infos is empty; stopping at the bottom of either view
 * asks for the next page, and each reply updates both lists and the list footers. App.isGridSwitch
 * decides which view is visible and how a tap's position is read.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.RequestParams;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.http.BeautyShowAPI;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.MostNewdAdapter;
import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.app.App;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class QingchunMeinvFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, HttpInterface,View.OnClickListener {
    private Activity context;

    private ImageButton grid_list_switch;

    private PullToRefreshLayout mPullToRefreshLayout;
    private GridView gView;
    private ListView lv;
    private View footerview, bottom_footerview;
    TextView footerView;
    private ProgressBar pbBar;
    /**
     * Set when a page comes back shorter than getcount and stops bottom-of-view requests;
     * isdownload blocks a second request while one is pending and is cleared on success or
     * failure.
     */
    private boolean isLoadFinished;
    /**
     * Page size for every request and the threshold below which a page counts as the last; being
     * static, it is shared by all instances.
     */
    private static int getcount = 12;

    /**
     * Grid data; after a full page a null is appended as the loading-cell placeholder and removed
     * before the next page is added.
     */
    private List<ImageInfo> infos=new ArrayList<ImageInfo>();
    /**
     * List data; every page is added with no placeholder, so its size is the number of pictures
     * loaded and the next offset.
     */
    private ArrayList<ImageInfo> listinfos=new ArrayList<ImageInfo>();
    boolean isdownload = false;
    RecommendAdapter recommendAdapter;
    private MostNewdAdapter listAdapter;

    /**
     * A second pair of flags used only for the list footers: isFinished picks the end footer,
     * isDownloading is set at the bottom and cleared in onSuccess.
     */
    private boolean isFinished = false;
    private boolean isDownloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the layout from onCreateView, which runs before this callback.
        View view = getView();
        grid_list_switch = (ImageButton) view.findViewById(R.id.grid_list_switch);
        grid_list_switch.setOnClickListener(this);

        gView = (GridView) view.findViewById(R.id.recommend_gv);

        gView.setOnScrollListener(this);
        pbBar = (ProgressBar) view.findViewById(R.id.recommend_progress);
        gView.setOnItemClickListener(this);

        recommendAdapter = new RecommendAdapter(context, infos);
        gView.setAdapter(recommendAdapter);
        // A transparent selector hides the grid's pressed highlight.
        gView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        lv = (ListView) view.findViewById(R.id.recomend_lv);
        lv.setOnScrollListener(this);
        lv.setOnItemClickListener(this);

        footerview = LayoutInflater.from(context).inflate(R.layout.s_photo, null);
        bottom_footerview = LayoutInflater.from(context).inflate(R.layout.bottom_footerview, null);

        // When the view is rebuilt, infos may already hold data; if the last page had already
        // come, the end footer goes in at once.
        if (infos.size() > 0 && isFinished) {
            lv.addFooterView(bottom_footerview);
        } else {
            lv.addFooterView(footerview);
        }

        listAdapter = new MostNewdAdapter(context, listinfos);
        lv.setAdapter(listAdapter);

        // Skips the first request when the grid already has data.
        if (infos.size() < 1) 
                requestHttp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommend, null);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The grid and the list both report here; stopping with the last position, footer or
        // placeholder included, on screen asks for the next page unless the last page has come or
        // a request is pending.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadFinished
                && !isdownload) {
            // The next page starts right after the pictures shown, footer and placeholder left out.
            getImageInfo(listinfos.size(), getcount, false);
            Log.d("CUI", "到底部了");
            isdownload = true;

        }
        // Only sets isDownloading; the fetch itself is made by the block above.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && !isFinished
                && !isDownloading) {
            Log.d("CUI", "bottom----");
            isDownloading = true;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With nothing loaded, or a tap on the grid's null placeholder cell or the list's footer
        // row, nothing opens.
        if (infos == null || infos.size() == 0
                || (App.isGridSwitch() ? infos.get(position) == null : position == listinfos.size())) {
            return;
        }
        if (App.isGridSwitch()) {
            // In grid mode position indexes infos, whose last element can be the null footer
            // placeholder, left out above.
            ImageInfo info = infos.get(position);
            Intent intent1 = new Intent(context, MotoBigPicActicity.class);
            intent1.putExtra("url", info.getImageSmallUrl());
            intent1.putExtra("zan", info.getUseNumber());
            intent1.putExtra("commentnumber", info.getCommentnumber());
            intent1.putExtra("position", position);
            intent1.putExtra("name", info.getImageTitle());
            intent1.putStringArrayListExtra("images", (ArrayList<String>) info.getBigImagesURL());
            startActivityForResult(intent1, 0);
            // Called right after starting the activity so the slide animations apply to that
            // transition.
            context.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        } else {
            // List mode counts a use: it tells the server through updateNumber, increments the
            // local copy and writes the new number into the row's zan TextView, the row view that
            // listAdapter.getItem returns here.
            ImageInfo info = listinfos.get(position);
            BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
            info.setUseNumber(info.getUseNumber() + 1);
            TextView UseTextView = (TextView) ((View) listAdapter.getItem(position)).findViewById(R.id.zan);
            UseTextView.setText(String.valueOf(info.getUseNumber()));
            Intent intent1 = new Intent(context, MotoBigPicActicity.class);
            intent1.putExtra("url", info.getImageSmallUrl());
            // The incremented count is passed, so the large-picture screen shows the same number
            // as the row.
            intent1.putExtra("zan", info.getUseNumber());
            intent1.putExtra("commentnumber", info.getCommentnumber());
            intent1.putExtra("position", position);
            intent1.putExtra("name", info.getImageTitle());
            intent1.putStringArrayListExtra("images", (ArrayList<String>) info.getBigImagesURL());
            startActivityForResult(intent1, 0);
            context.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
    }

    /**
     * Fetches range items from offset start in the fixed category; isrefresh replaces the grid's
     * items, otherwise the page is appended, and in both cases listinfos gets the page and the
     * list footers are updated.
     */
    void getImageInfo(final int start, final int range, final boolean isrefresh) {
        final RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("range", String.valueOf(range));
        params.add("category", "清纯");
        
        BeautyShowAPI.getImageInfoByCategory(params, new ImageInfoAsyncHttpResponse() {

            @Override
            public void onSuccess(List<ImageInfo> tempinfos) {
                isdownload = false;
                if (!isrefresh) {
                    // 不是刷新就是加载更多
                    if (recommendAdapter.isFooterViewEnable()) {
                        infos.remove(infos.get(infos.size() - 1));
                    }
                    // With getcount 12, a page of 7 sets isLoadFinished, appends 7 and turns the
                    // grid footer off; a page of 12 appends 12, then a null so the grid shows a
                    // loading cell in the last slot.
                    if (tempinfos.size() < QingchunMeinvFragment.getcount) {
                        isLoadFinished = true;

                        infos.addAll(tempinfos);
                        recommendAdapter.setFootreViewEnable(false);
                        recommendAdapter.notifyDataSetChanged();

                    } else {
                        infos.addAll(tempinfos);// 更新数据
                        recommendAdapter.notifyDataSetChanged();
                        infos.add(null);// 底部加载项占位
                        recommendAdapter.setFootreViewEnable(true);
                        Log.d("CUI", "DDDDDDD");

                    }
                } else {
                    // A refresh replaces the grid's data and adds no placeholder.
                    infos.clear();
                    infos.addAll(tempinfos);
                    recommendAdapter.notifyDataSetChanged();
                }
                pbBar.setVisibility(View.INVISIBLE);
                isDownloading = false;
                // An empty or short page swaps the list's loading footer for the end footer; with
                // getcount 12, both 0 and 11 items end paging.
                if (tempinfos == null || tempinfos.size() == 0) {
                    isFinished = true;

                    lv.removeFooterView(footerview);
                    lv.addFooterView(bottom_footerview);

                } else {

                    if (tempinfos.size() < QingchunMeinvFragment.getcount) {
                        isFinished = true;

                        lv.removeFooterView(footerview);
                        lv.addFooterView(bottom_footerview);

                    }

                }
                // listinfos gets every page, refresh included, and its size is the next offset
                // onScrollStateChanged asks for.
                listinfos.addAll(tempinfos);
                listAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(String info) {
                // The spinner stops and the next stop at the bottom asks again; a still-empty page
                // is asked for again through requestHttp after a pause, not at once.
                isdownload = false;
                pbBar.setVisibility(View.INVISIBLE);
                // requestHttp runs again after 3000 ms, and only fetches if infos is still empty.
                pbBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestHttp();
                    }
                }, 3000);
            }
        });

    }

    @Override
    public void requestHttp() {

        // Fetches only when infos is empty; any loaded data, the placeholder included, or a
        // request still on its way skips the request.
        if (infos == null || infos.size() != 0 || isdownload) {

        } else {
            // The first page comes from offset 0, and the spinner shows until onSuccess or
            // onFailed hides it.
            getImageInfo(0, getcount, false);
            isdownload = true;
            Log.d("CUI", "RE:" + this);
            pbBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The App flag, the button image and which view is visible change together, so onItemClick
     * reads positions from the list behind the visible view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grid_list_switch:
                if (App.isGridSwitch()) {
                    grid_list_switch.setImageResource(R.drawable.listview_select);
                    App.setGridSwitch(false);
                    gView.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    
                } else {
                    grid_list_switch.setImageResource(R.drawable.gridview_select);
                    App.setGridSwitch(true);
                    gView.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
                
                break;
        
            default:
                break;
        }
        
    }
}
