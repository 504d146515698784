/*
 * Shows pictures for a search word as flippable pages, fetching image URLs one results page at a
 * time. The word comes from the fragment arguments in onCreate; onActivityCreated starts the first
 * fetch, or reattaches the existing adapter if the URL list survived a view rebuild. Each
 * successful response appends URLs to pictureUrls, the list given to the adapter, and advances
 * page.
 */
package me.dorvodex.picturebrowser;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldalin.flip.FlipViewController;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import me.dorvodex.adapter.PictureAdapter;
import me.dorvodex.http.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美女/美丽
 *
 */
public class BeautyFragment extends Fragment {
	
	private Context context;
	/**
	 * Next page to request; only a success at page 1 builds the adapter.
	 */
	private int page = 1;
	private FlipViewController flipView;
	private PictureAdapter pictureAdapter;
	private ArrayList<String> pictureUrls;
	/**
	 * This instance's search word, kept in the arguments, so a recreated fragment fetches the same.
	 */
	private String word;

	/**
	 * Without arguments, word stays null.
	 */
	public BeautyFragment (){
	}
	public BeautyFragment(String content){
		Bundle args = new Bundle();
		args.putString("word", content);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CUI", "Beauty------onCreate");
		context = getActivity();
		if (getArguments() != null)
			word = getArguments().getString("word");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("CUI", "Beauty------onCreateView");
		flipView = new FlipViewController(context);
		return flipView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("CUI", "Beauty------onActivityCreated");
		// The list outlives the view, so a rebuilt flip view reuses it instead of refetching.
		if(pictureUrls == null || pictureUrls.isEmpty()){//没有数据才需要初始化数据集
			initData();//初始化数据
			getImagesURL();//获取图片
		} else {
			//已有数据，视图重建后直接设置适配器
			flipView.setAdapter(pictureAdapter);
		}
		//监听翻页显示位置
		flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
			
			@Override
			public void onViewFlipped(View view, int position) {
				// With 20 URLs, reaching exactly position 18 requests the next page.
				if(position == pictureUrls.size()-2){
					getImagesURL();
				}
			}
		});
	}
	
	/**
	 *	初始化数据
	 */
	public void initData() {
		pictureUrls = new ArrayList<String>();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		flipView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		flipView.onPause();
	}
	
	private void getImagesURL(){
		NetworkUtils.get(page, word, null, new JsonHttpResponseHandler(){
		    @Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// A missing "data" or "objURL" key throws and ends the loop, keeping URLs
					// already added.
					JSONArray array = response.getJSONArray("data");
					for(int i=0;i<array.length();i++) {
						String url = array.getJSONObject(i).getString("objURL");
						//只添加jpg,png,JPG
						if(url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".JPG")){
							pictureUrls.add(url);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after a parse error, so page still advances.
				if(page == 1) {
					pictureAdapter = new PictureAdapter(context, flipView, pictureUrls);
					flipView.setAdapter(pictureAdapter);
				} else {
					pictureAdapter.notifyDataSetChanged();
				}
				page++;
			}
			
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}
	
}
