/*
 * Footer that switches one inflated layout among four states: text only, loading spinner with
 * message, network error with a retry button, and hidden. setStatus records the state and sets
 * child visibilities. A listener given to setOnClickListener serves both the whole footer and,
 * through a forwarding wrapper, the retry button.
 */
package me.dorvodex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bengbuyuhang.meinvdashengjiao.R;

public class FooterView extends LinearLayout {
	
	private Context mContext;
	private ProgressBar progressBar;
	private TextView textView;
	private Button btn;
	
	/**
	 * Other values are stored by setStatus but change nothing on screen.
	 */
	public static final int MORE = 1;
	public static final int LOADING = 2;
	public static final int BADNETWORK = 3;
	public static final int HIDE = 0;

	private int curStatus;

	
	private OnClickListener ml;

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public FooterView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_list_no_connect, this, true);
		progressBar = (ProgressBar) view.findViewById(R.id.footer_loading);
		textView = (TextView) view.findViewById(R.id.footview_text);
		btn = (Button) view.findViewById(R.id.footview_button);
		
		// 网络错误的事件处理
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ml!=null){
					ml.onClick(v);
				}
			}
		});
		
		setStatus(LOADING);
	}
	

	public void setOnClickListener(OnClickListener l) {
		this.ml = l;
		super.setOnClickListener(ml);
	}
	
	/**
	 * 设置当前状态
	 * @param status
	 */
	public void setStatus(int status) {
		curStatus = status;
		switch (status) {
		case MORE:
			progressBar.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);
			// Sets no text, so the previous state's message stays.
			textView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			break;
		case LOADING:
			progressBar.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("正在玩命加载中，请稍后...");
			setVisibility(View.VISIBLE);
			break;
		case BADNETWORK:
			progressBar.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("网络连接有问题");
			setVisibility(View.VISIBLE);
			break;
		// Leaves the children as they were; the next visible state resets them.
		case HIDE:
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	public int getStatus() {
		return curStatus;
	}
}
