/*
 * Full-screen pager for the large pictures of one model, with likes, comments, saving, sharing,
 * wallpaper and call-image setting, and a looping slide show. The intent supplies a thumbnail
 * address in the static field word. The big-picture list bigpics comes either from the "images"
 * extra or from a server lookup keyed by that thumbnail. One list instance is shared at a time by
 * the pager adapter, the page listener and the slide show, and recommendation taps swap it to a
 * different model. Most file actions go through getBitmapFromFile, which loads the current
 * bigimageURL into an offscreen ImageView and branches on a type code once the bitmap arrives.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.baidu.mobstat.StatService;
import com.bengbuyuhang.main.ChatMainActivity;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.bean.ImageInfo;
import com.dorvodex.database.orm.CommentImageInfo;
import com.dorvodex.fragmentactivity.RecommendAppActivity;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dorvodex.adapter.MotoBigPicPagerAdapter;
import me.dorvodex.app.App;
import me.dorvodex.app.Util;
import me.dorvodex.http.NetworkUtils;
import me.dorvodex.view.HackyViewPager;
import me.dorvodex.view.PopupHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 显示大图
 */
public class MotoBigPicActicity extends Activity implements Animation.AnimationListener,
		DialogInterface.OnClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Both the layout and the page callbacks drive it; onPageSelected keeps position and
	 * bigimageURL in step with the page shown.
	 */
	private HackyViewPager viewPager;// 主view
	private MotoBigPicPagerAdapter pictureAdapter;
	private Animation tobottom;
	private ProgressBar progress;// 加载图片进度条
	/**
	 * Allocated fresh in initData on each creation.
	 */
	private ArrayList<String> pictureUrls;
	/**
	 * Index of the tapped item in the calling list; it is handed back unchanged in the result set
	 * by the back01 button.
	 */
	private int itemPosition = 0;// 获取当前点击的位置
	private Button save, share;// 保存
	public static final String NAME = "name";
	public static final String SANWEI = "sanwei";
	public static final String CITY = "city";
	private String name;
	private String sanwei;
	private String city;
	private TextView comment;// 评论
	private TextView detail;// 详情
	public static final String zanNumber = "zan";
	public static final String COMMENTNUMBER = "commentnumber";
	public static final String POSITION = "position";
	private static final String HOST = "http://thumbs.example/thumbnail/";
	/**
	 * Thumbnail path of the model now shown. It is sent as imageSmallUrl to fetch big pictures and
	 * prefixed with HOST for like, comment and comment-list requests. Being static, its value
	 * outlives this instance.
	 */
	private static String word;// 当前小图地址
	private TextView zan;// 赞
	private ViewGroup bottomGroup;
	private ViewGroup topGroup;
	private TextView zan_one;
	private Button back;
	private Animation animation;
	/**
	 * Like count from the "zan" extra, shown on the like button when the view is built; later taps
	 * change the button text, not this field.
	 */
	private int zan_number = 0;// 点赞
	private int page = 1;
	private ProgressDialog pd;// 加载条
	private int position = 0;
	private TextView to_comment;// 去评论
	private TextView chat_with_me;//跟我聊天
	private ImageButton backButton; //返回按钮
	private Bitmap savebitmap = null;// copy图片
	/**
	 * Limits likes to one per activity instance; it is set after the first tap and not cleared
	 * anywhere here.
	 */
	private boolean iszan = false;// 点赞 flag
	private Drawable drawable;
	private int from_id;
	private String params;
	Dialog dialog;
	EditText comment_input;
	/**
	 * Big-picture URLs for the current model. The pager adapter holds this same list, so clearing
	 * or appending to it changes what the adapter sees until a new adapter is set.
	 */
	private ArrayList<String> bigpics;
	// 图片地址
	private String bigimageURL;
	private RelativeLayout shapeArea;
	private ImageButton moreButton;
	/**
	 * Counts only comments posted in this session and goes back to the caller as "commentnumber";
	 * real_commentNumber below starts from the extra and is what the screen shows.
	 */
	private int commentNumber;
	private int real_commentNumber;
	 private ImageLoader imageLoader = ImageLoader.getInstance();
	 DisplayImageOptions defaultOptions;
	 private ViewGroup recommendGroup;
	 private ImageView recommend_imageview01;
	 private ImageView recommend_imageview02;
	 /**
	  * Holds the two random images offered near the end of the pager; their thumbnails back the
	  * two recommend image views by index 0 and 1.
	  */
	 List<ImageInfo> recommendInfos=new ArrayList<ImageInfo>();
	 private ViewGroup motoDetail;
	 private ImageView dongtaitu;
	 /**
	  * Counts wallpaper sets from the menu; only incremented in this code.
	  */
	 private int settingWallNumber=0;
	 private int settingphone=0;
	 private static final int[] ITEM_DRAWABLES = { R.drawable.arc_setting_call, R.drawable.arc_livepaper,R.drawable.arc_down_loadingl,R.drawable.arc_comment,R.drawable.arc_back};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.bigpics=new ArrayList<String>();
		// Runs before the layout so the extras, and a possible "images" list that replaces the
		// empty list made above, are in place before the adapter is built.
		initData();
		tobottom = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
		// Offscreen target for ImageLoader display calls in getBitmapFromFile and sendComment; it
		// is not added to the layout.
		imageView=new ImageView(this);
		setContentView(R.layout.category_viewpager);
		viewPager = (HackyViewPager) findViewById(R.id.category_viewpager_vp);
		viewPager.setOnPageChangeListener(this);
		progress = (ProgressBar) findViewById(R.id.category_viewpager_progress);
		backButton=(ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		save = (Button) findViewById(R.id.category_viewpager_save);
		save.setOnClickListener(this);
		findViewById(R.id.category_viewpager_wraper).setOnClickListener(this);
		findViewById(R.id.category_viewpager_share).setOnClickListener(this);
		topGroup = (ViewGroup) findViewById(R.id.category_top);
		findViewById(R.id.set_moyixia_tishi).setOnClickListener(this);
		chat_with_me=(TextView)findViewById(R.id.chat_with_me);
		chat_with_me.setOnClickListener(this);
		
		bottomGroup = (ViewGroup) findViewById(R.id.category_viewpager_bottom);
		findViewById(R.id.category_viewpager_back01)
				.setOnClickListener(this);
		zan = (TextView) findViewById(R.id.category_viewpager_zan);
		zan.setOnClickListener(this);
		zan.setText(String.valueOf(zan_number));
		comment = (TextView) findViewById(R.id.category_viewpager_comment);
		comment.setOnClickListener(this);
		detail = (TextView) findViewById(R.id.category_viewpager_more);
		detail.setOnClickListener(this);
		zan_one = (TextView) findViewById(R.id.category_viewpager_zan_one);
		animation = AnimationUtils.loadAnimation(this, R.anim.zan_an);
		animation.setAnimationListener(this);
		to_comment = (TextView) findViewById(R.id.category_viewpager_tocomment);
		to_comment.setText(String.valueOf(real_commentNumber));
		to_comment.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnClickListener(this);
		moreButton=(ImageButton)findViewById(R.id.more);
		moreButton.setOnClickListener(this);
		shapeArea=(RelativeLayout)findViewById(R.id.shapearea);
		// Sizes the share menu to half the display width, for example 360 pixels on a
		// 720-pixel-wide screen.
		shapeArea.getLayoutParams().width=App.getWindowManager().getDefaultDisplay().getWidth()/2;
		shapeArea.setVisibility(View.GONE);
		findViewById(R.id.download).setOnClickListener(this);
		findViewById(R.id.set_wall).setOnClickListener(this);
		findViewById(R.id.set_sounds_type).setOnClickListener(this);
		findViewById(R.id.dong_tai_tu).setOnClickListener(this);
		// The bottom bar appears only when the FileUtil visibility flag is set; the same flag
		// gates the interstitial and the slide-show download prompt.
		if(FileUtil.getIsAppVisible(this)){
			findViewById(R.id.boottom).setVisibility(View.VISIBLE);
		}
		
		recommendGroup=(ViewGroup)findViewById(R.id.category_recommend);
		recommend_imageview01=(ImageView)findViewById(R.id.recommend_image01);
		recommend_imageview02=(ImageView)findViewById(R.id.recommend_image02);
		
		 drawable = MotoBigPicActicity.this.getResources()
					.getDrawable(R.drawable.empty_photo);
		// Shared options for the recommendation thumbnails and the slide-show preloads: the empty
		// photo while loading or on failure, disc and memory caching, and RGB_565 bitmaps to halve
		// memory per pixel.
		defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(drawable)
		.showImageOnFail(drawable)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.displayer(new FadeInBitmapDisplayer(50))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		recommend_imageview01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to the first recommended model. Its thumbnail becomes word, the old
				// list is emptied (removeAll with itself as argument), and getImagesURL appends
				// the new model's pictures and sets a fresh adapter.
				word=recommendInfos.get(0).getImageSmallUrl();
				// Emptying the list before the fetch matters because getImagesURL appends; without
				// it the new pictures would follow the old ones.
				MotoBigPicActicity.this.bigpics.removeAll(bigpics);
				recommendGroup.setVisibility(View.GONE);
				recommendInfos.removeAll(recommendInfos);
				
				getImagesURL();
				
			}
		});
		recommend_imageview02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same switch as the first recommendation, using the second entry.
				word=recommendInfos.get(1).getImageSmallUrl();
				MotoBigPicActicity.this.bigpics.removeAll(bigpics);
				recommendGroup.setVisibility(View.GONE);
				recommendInfos.removeAll(recommendInfos);
				getImagesURL();
				
			}
		});
		// The adapter gets the shared bigpics list, which is empty when no "images" extra was
		// sent. The network fetch below then refills it.
		pictureAdapter = new MotoBigPicPagerAdapter(this,bigpics,topGroup);
		viewPager.setAdapter(pictureAdapter);
		if (bigpics.isEmpty()) {
			getImagesURL();
		}
		dongtaitu=(ImageView)findViewById(R.id.dongtaitu);
		dongtaitu.setOnClickListener(this);
		
	}

	/**
	 * 初始化方法，获取资源图片地址
	 */
	public void initData() {
		pictureUrls = new ArrayList<String>();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Thumbnail address of the tapped item; it keys every later server call and is replaced
		// when a recommendation is opened.
		word = bundle.getString("url");
		zan_number = bundle.getInt("zan");
		real_commentNumber=bundle.getInt("commentnumber");
		itemPosition = bundle.getInt("position");
		
		name = bundle.getString("name");
		sanwei = bundle.getString("sanwei");
		city = bundle.getString("city");
		
		// Feeds that send no "images" keep the empty list; onCreate then fetches the big pictures.
		if (intent.hasExtra("images")) {
			bigpics=intent.getStringArrayListExtra("images");
			// Preselects the first big picture so save, share and wallpaper work before any page
			// change fires onPageSelected; an empty list would throw here.
			bigimageURL=bigpics.get(0);
		}
	}

	/**
	 * 统计包代码
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 统计包代码
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		
	}

	/**
	 * Asks the server for the big-picture URLs of the thumbnail in word. It appends them to
	 * bigpics and, on success, hides the progress bar and swaps in a new adapter so the pager
	 * shows the result.
	 */
	private void getImagesURL() {
		progress.setVisibility(View.VISIBLE);
		RequestParams param = new RequestParams();
		// The request carries only the thumbnail address; the response is expected to be a JSON
		// array of URL strings.
		param.add("imageSmallUrl", word);
		BeautyShowAPI.getBigPics(param,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONArray json) {
						super.onSuccess(statusCode, json);
						if(json==null){
							return;
						}
						for (int i = 0; i < json.length(); i++) {
							try {
								// An entry that cannot be read as a string is logged and skipped,
								// so the list may hold fewer URLs than the array length.
								bigpics.add(json.getString(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (bigpics!= null&&bigpics.size() > 0) {
							
							// Resets the current big picture to the first one, matching the
							// pager's first page after the new adapter is set.
							bigimageURL=bigpics.get(0);
						}
						progress.setVisibility(View.GONE);
						// A new adapter, rather than a data-change notice, resets the pager to
						// page 0 with the refreshed list.
						pictureAdapter = new MotoBigPicPagerAdapter(MotoBigPicActicity.this,bigpics,topGroup);
						viewPager.setAdapter(pictureAdapter);					
					}

					@Override
					public void onFinish() {
						super.onFinish();
						
					}
				});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
			
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.d("BigPic", "arg0:"+arg0+",arg1:"+arg1+",arg2:"+arg2);
		
		if(arg0==bigpics.size()-1&&arg2==0){
			
			if(isfirstscroll){
				isfirstscroll=false;
			}
			isfirstscroll=true;
		}
	}
	boolean isfirstscroll=false;
	int visiblePosition=0;
	@Override
	public void onPageSelected(int arg0) {
		// Remembers the page and points bigimageURL at it, so later save, share, wallpaper and
		// call-image actions use the image on screen.
		this.position = arg0;
		// Counts page selections; it is only incremented in this code.
		visiblePosition++;
		if (bigpics != null) {
			bigimageURL = bigpics.get(arg0);
		}
		StatService.onEvent(this, "5", "换页", 1);
		// Fires on the second-to-last page; with 6 pictures that is index 4. The response fills
		// the two recommendation views before the last page is reached.
		if(arg0==(bigpics.size()-2)){
			/**
			 * 获取推荐图片
			 */
			BeautyShowAPI.getRandomImageInfo(new ImageInfoAsyncHttpResponse() {
				
				@Override
				public void onSuccess(List<ImageInfo> imageinfos) {
					// The new pair replaces any earlier one, so a tap opens the thumbnail shown.
					recommendInfos.clear();
					recommendInfos.addAll(imageinfos);
					// The two views take entries 0 and 1 of the response, and their taps read the
					// same indexes from recommendInfos.
					imageLoader.displayImage(HOST+imageinfos.get(0).getImageSmallUrl(), recommend_imageview01, defaultOptions);
					imageLoader.displayImage(HOST+imageinfos.get(1).getImageSmallUrl(), recommend_imageview02, defaultOptions);
				}
				
				@Override
				public void onFailed(String failed) {
					
				}
			});
		}
		if(FileUtil.getIsAppVisible(this)){
			String adSpaceid="YOUR_AD_SPACE_ID";
			// Only at page index 4, and only when the visibility flag is set, an interstitial is
			// shown; an earlier one is closed first so only the latest stays referenced.
			if(arg0==4){
				if(interstitialAd!=null){
					interstitialAd.closeAds();
					interstitialAd = Mvad.showInterstitial(this, adSpaceid, false);
				}else{
					interstitialAd = Mvad.showInterstitial(this, adSpaceid, false);
				}
			}
		}
		
		
	}


	/**
	 * Stores the chosen item's index, 0 to 4 in list order, as the sound type in App.
	 */
	void showSoundsType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择声音类型");
		builder.setItems(new String[] { "混合型", "成熟型", "娇小型","日语型","英语型" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						App.setSoundsType(which);
						dialog.dismiss();
					}
				});
		builder.show();
	}


	@Override
	public void onClick(View v) {
		// Handles clicks from the main layout, the share menu, the comment dialog and the detail
		// popup, all of which register this activity as listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			if(shapeArea.getVisibility()==View.GONE){
				shapeArea.setVisibility(View.VISIBLE);
			}else{
				shapeArea.setVisibility(View.GONE);
			}
			break;
		case R.id.category_viewpager_wraper:
			// Types passed to getBitmapFromFile: 1 wallpaper, 2 gallery save, 3 share; the type's
			// javadoc lists the rest.
			getBitmapFromFile(1);
			StatService.onEvent(this, "2", "设置壁纸", 1);
			break;
		case R.id.category_viewpager_share:

			getBitmapFromFile(3);

			StatService.onEvent(this, "3", "分享", 1);
			break;
		case R.id.category_viewpager_save:
			getBitmapFromFile(2);
			StatService.onEvent(this, "1", "保存", 1);
			break;
		case R.id.category_viewpager_tocomment:
			// With no comments yet there is nothing to list, so the user is sent straight to the
			// comment dialog.
			if(real_commentNumber==0){
				Toast.makeText(this, "还没人评论，来抢第一个沙发吧~", Toast.LENGTH_LONG).show();
				showCommentDialog();
				break;
			}
			Intent tointent = new Intent(MotoBigPicActicity.this,
					CommentContentActivity.class);
			// The comment list is keyed by the full thumbnail URL, the same HOST plus word value
			// used when posting likes and comments.
			tointent.putExtra("url", HOST + word);
			startActivity(tointent);
			break;
		case R.id.category_viewpager_back01:
			// Hands the caller its list position, the like count as now shown and the number of
			// comments added here, so it can update that row.
			Intent intent1 = new Intent();
			intent1.putExtra("position", itemPosition);
			intent1.putExtra("number", zan.getText().toString());
			intent1.putExtra("commentnumber", commentNumber);
			setResult(0, intent1);
			finish();
			break;
		case R.id.category_viewpager_zan:
			// Sends one like to the server without handling its reply, then raises the shown
			// number locally; for example "12" becomes "13".
			if (!iszan) {
				RequestParams param = new RequestParams();
				param.add("imageid", HOST + word);
				param.add("like", "1");
				NetworkUtils.setZan(param, new AsyncHttpResponseHandler());
				// 点赞后数字自加1
				String number_1 = ((TextView) v).getText().toString();
				Log.d("BigPic", "NUMBER:" + number_1);
				((TextView) v).setText(String.valueOf(new Integer(number_1) + 1));
				Drawable drawable = getResources().getDrawable(
						R.drawable.comment_clicked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				((TextView) v).setCompoundDrawables(drawable, null, null, null);// 设置点赞评论图片
				((TextView) v).setTextColor(getResources().getColor(R.color.red));// 设置点赞字体颜色为红色

				zan_one.setVisibility(View.VISIBLE);
				zan_one.startAnimation(animation);
				iszan = true;
			} else {
				Toast.makeText(this, "您已经喜欢了，流连忘返了吧，亲?",
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.category_viewpager_comment:
			showCommentDialog();
			break;
		case R.id.category_viewpager_more:
			PopupWindow window = null;
			window = PopupHelper.newBasicPopupWindow(this);
			View contentView = null;
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.moto_detail, null);
			// Fills the detail popup with the name, measurements and city taken from the intent
			// extras, and routes its three buttons back to this listener.
			motoDetail=(ViewGroup)contentView.findViewById(R.id.moto_detial_gv);
			((TextView)contentView.findViewById(R.id.detail_name)).setText("姓名："+name);
			((TextView)contentView.findViewById(R.id.detail_sanwei)).setText("三围："+sanwei);
			((TextView)contentView.findViewById(R.id.detail_city)).setText("城市："+city);
			
			
			contentView.findViewById(R.id.detail_downlod).setOnClickListener(this);
			contentView.findViewById(R.id.detail_collection).setOnClickListener(this);
			contentView.findViewById(R.id.detail_wall).setOnClickListener(this);
			window.setContentView(contentView);
			final int top = getWindowManager().getDefaultDisplay().getHeight();
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			PopupHelper.showLikeQuickAction(window, contentView, v, getWindowManager(), 0, 0);
			break;
		case R.id.chat_with_me:
			// 跟我聊天
			Intent toChatIntent=new Intent(this,ChatMainActivity.class); 
			toChatIntent.putExtra("url", word);
			// Alternates between the two call images: the first tap stores word as the
			// outgoing-call image, the next as the incoming-call image, and so on, flipping the
			// App flag each time.
			if(App.isFirstsave()){
				App.setqudianImagePath(word);
				App.setIsFirstSave(false);
				
			}else{
				App.setLaidianImagePath(word);
				
				App.setIsFirstSave(true);
			}
			
			startActivity(toChatIntent);
			break;
		case R.id.dong_tai_tu:
			// With the visibility flag set, the slide show needs the FileUtil download flag, or a
			// prompt to get the app appears instead. Without the visibility flag the slide show
			// starts directly.
			if(FileUtil.getIsAppVisible(this)){
				if(FileUtil.getIsDownload(MotoBigPicActicity.this)){
					dongtaitu.setVisibility(View.VISIBLE);
					// The dialog comes first: with every frame cached, showDongtai cancels it at once.
					pd = ProgressDialog.show(this, "请稍后...",
							"正在为您生成动态图", true, true);
					showDongtai();
				}else{
					showChoseDialog();
				}
			}else{
				pd = ProgressDialog.show(this, "请稍后...",
						"正在为您生成动态图", true, true);
				dongtaitu.setVisibility(View.VISIBLE);
				showDongtai();
			}
			
			break;
		case R.id.download:
			shapeArea.setVisibility(View.GONE);
			Toast.makeText(this, "正在保存图片,稍后在相册中可以查看哦", Toast.LENGTH_SHORT).show();
			// Loads the current big picture through the image cache and writes the result to the
			// gallery; load failures are silent here.
			ImageLoader.getInstance().loadImage(bigimageURL, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					FileUtil.saveImageToGallery(MotoBigPicActicity.this, loadedImage);
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
			break;
		case R.id.set_wall:
			shapeArea.setVisibility(View.GONE);
			getBitmapFromFile(1);
			// Reports the wallpaper use to the server for this thumbnail as well as setting it
			// locally.
			BeautyShowAPI.updateNumber(word, "settingwall");
			settingWallNumber++;
			break;
		case R.id.set_sounds_type:
			showSoundsType();
			shapeArea.setVisibility(View.GONE);
			break;
		case R.id.set_moyixia_tishi:
			showTouchDialog();
			break;
		case R.id.dongtaitu:
			dongtaitu.setVisibility(View.GONE);
			// Tapping the running slide show hides it and stops its thread.
			closeThread();
			break;
		case R.id.dialog_comment_close:
			dialog.cancel();
			break;
		// The close and ok buttons belong to the dialog built in showCommentDialog, which also
		// sets comment_input for sendComment.
		case R.id.dialog_comment_ok:
			sendComment();
			break;
		case R.id.detail_downlod:
			getBitmapFromFile(2);
			break;
		case R.id.detail_collection:
			// This activity is the dialog's button listener, so the choice comes back through
			// onClick(DialogInterface, int).
			new AlertDialog.Builder(this).setTitle("设为来电/去电图片").setPositiveButton("来电", this).setNegativeButton("去电", this).show();
			break;
		case R.id.detail_wall:
			getBitmapFromFile(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shown when the slide show is not yet unlocked; the negative button opens the app
	 * recommendation screen and the positive one only closes the dialog.
	 */
	private void showChoseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("跪求打赏");
		builder.setMessage("主人，该功能需要您下载并且安装一款app，才可以使用哦");
		builder.setNegativeButton("去下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(MotoBigPicActicity.this,RecommendAppActivity.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
		builder.setPositiveButton("放弃体验", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		});
		builder.show();
	}

	/**
	 * Number of preload callbacks still outstanding; each completed load lowers it by one.
	 */
	private int size=0;
	/**
	 * Preloads every big picture into the cache, then starts DongtaiThread once the last load
	 * completes and closes the progress dialog, which must already be shown.
	 */
	private void showDongtai() {
		size=bigpics.size();
		int tempsize=size;
		for (int i = 0; i < tempsize; i++) {
			Log.d("BigPic", "for:"+i);
			ImageLoader.getInstance().loadImage(bigpics.get(i), defaultOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							size--;
							Log.d("BigPic", "size::::"+size);
							// 全部图片加载完成后开始轮播
							if(size==0){
								// The loop flag is set back to true before the thread starts,
								// since closeThread leaves it false.
								iswhile=true;
								th=new DongtaiThread(bigpics.size());
								th.start();
								pd.cancel();
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

	}

	void showTouchDialog() {
		final Dialog miuiDialog = new Dialog(this, R.style.MyDialog);
		miuiDialog.setContentView(R.layout.miui_admin_toast);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				App.getScreenWidth() * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT);
		miuiDialog.findViewById(R.id.show_photo_dialog_main).setLayoutParams(lp);
		miuiDialog.findViewById(R.id.miui_setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						miuiDialog.dismiss();

					}
				});
		miuiDialog.setCancelable(true);
		miuiDialog.setCanceledOnTouchOutside(true);
		miuiDialog.show();
	}

	/**
	 * 点击发表评论
	 */
	private void sendComment() {
		// Blank input stops here with a toast and sends nothing.
		if (comment_input.getText().toString().equals("")) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show();
		} else {
			final String commentContentString=comment_input.getText().toString();
			RequestParams paramsContent = new RequestParams();
			paramsContent.add("imageid", HOST + word);
			paramsContent.add("commentcontent",
					commentContentString);
			// On success the counters and label go up, and the current big picture is saved to a
			// file along with the comment text, file path and time as a CommentImageInfo record.
			NetworkUtils.setCommentContent(paramsContent,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Toast.makeText(MotoBigPicActicity.this, "评论成功",
									Toast.LENGTH_LONG).show();
							dialog.cancel();
							commentNumber++;
							real_commentNumber++;
							to_comment.setText(String
									.valueOf(real_commentNumber));
							imageLoader.displayImage(bigimageURL, imageView, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									CommentImageInfo commentImageInfo=new CommentImageInfo();
									commentImageInfo.setCommentContent(commentContentString);
									try {
										FileUtils.saveImageToFile(loadedImage, imageUri);
										commentImageInfo.setImageBigPath(FileUtils.processImageFileName(imageUri));
										commentImageInfo.setDate(Util.getCurrentTime());
										CommentImageInfo.setCommentImageInfo(commentImageInfo);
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
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							super.onFailure(statusCode, headers,
									responseBody, error);
							Toast.makeText(MotoBigPicActicity.this, "评论失败",
									Toast.LENGTH_LONG).show();
						}
					});
			// The comment counter on the server is bumped right after the request is queued,
			// without waiting for its outcome.
			BeautyShowAPI.updateNumber(word, "commentnumber");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the slide-show thread so it does not keep posting frames after the activity is
		// gone.
		closeThread();
	}

	/**
	 * 接受意图返回的参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The type code picks the action once the image has loaded: 1 sets the wallpaper, 2 saves it to
	 * the gallery, 3 shares, 4 stores the incoming-call image, 5 stores the outgoing-call image. Any
	 * other value only loads the image and keeps the bitmap in savebitmap. An empty or missing list
	 * stops here with a toast, before any load starts.
	 */
	private void getBitmapFromFile(final int type) {
		if (bigpics==null||bigpics.size()==0) {
			Toast.makeText(this, "正在玩命下载，请稍后...", Toast.LENGTH_LONG).show();
			return;
		} else {
			// 将下载下来的图片保存至文件
			imageLoader.displayImage(bigimageURL, imageView, new ImageLoadingListener() { // 设置大图显示
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							Log.d("BigPic", "onLoadingFailed");
							Toast.makeText(MotoBigPicActicity.this,
									"sorry!操作失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap bitmap) {
							switch (type) {
							case 1:
								// 点击壁纸
									WallpaperManager wallpaperManager;
									try {
										// Suggests a wallpaper twice the bitmap's size in each
										// direction, for example 720x1280 becomes 1440x2560,
										// before setting it.
										wallpaperManager = WallpaperManager
												.getInstance(MotoBigPicActicity.this);

										int frontNewImgWidth = bitmap.getWidth();
										int frontNewImgHeigh = bitmap.getHeight();
										wallpaperManager.suggestDesiredDimensions(frontNewImgWidth*2, frontNewImgHeigh*2);

										if (bitmap != null) {
											wallpaperManager.setBitmap(bitmap);
											Toast.makeText(
													MotoBigPicActicity.this, "壁纸设置成功",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													MotoBigPicActicity.this, "壁纸设置失败",
													Toast.LENGTH_SHORT).show();
										}

									} catch (IOException e) {
										e.printStackTrace();
									}
								break;
							case 2:
								// 点击保存，同下载按钮
								FileUtil.saveImageToGallery(MotoBigPicActicity.this, bitmap);
								break;
							case 3:
								// 点击分享
								Intent shareIntent = new Intent(
										Intent.ACTION_SEND);
								Uri fileUri = null;
								// The image is written to a file first because the share intent
								// carries a file Uri, not the bitmap; the Uri path comes from the
								// same file-name mapping.
								if (bitmap != null) {
									try {
										FileUtils.saveImageToFile(bitmap,
												bigimageURL);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								fileUri = Uri.fromFile(new File(FileUtils
										.processImageFileName(imageUri)));
								shareIntent.putExtra(Intent.EXTRA_STREAM,
										fileUri);
								shareIntent.setType("image/jpeg");

								startActivity(Intent.createChooser(shareIntent,
										getTitle()));
								break;
							case 4:
								// 来电壁纸
								try {
									// Stores the image, records its file path and a jpg type in
									// App, and broadcasts type 1 so the call-image feature reloads
									// the incoming-call picture.
									FileUtils.saveImageToFile(bitmap, imageUri);
									App.setLaidianImagePath(FileUtils.processImageFileName(imageUri));
									App.setImageType("jpg");
									Log.d("BigPic","lai:"+App.getLaidianImagePath());
									Intent imageIntent=new Intent("com.dorvodex.phone");
									
									imageIntent.putExtra("type", 1);
									
									sendBroadcast(imageIntent);
									Toast.makeText(MotoBigPicActicity.this, "~~亲，您设置成功了哦，可以去个人中心看看哦！", Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(MotoBigPicActicity.this, "设置失败", Toast.LENGTH_LONG).show();
								}
								
								break;
							case 5:
								try {
									// Same flow as type 4, but for the outgoing-call picture,
									// announced with type 0.
									FileUtils.saveImageToFile(bitmap, imageUri);
									App.setqudianImagePath(FileUtils.processImageFileName(imageUri));
									App.setquImageType("jpg");
									Intent imageIntent=new Intent("com.dorvodex.phone");
									imageIntent.putExtra("type", 0);
									Log.d("BigPic","qu:"+App.getqudianImagePath());
									sendBroadcast(imageIntent);
									Toast.makeText(MotoBigPicActicity.this, "~~亲，您设置成功了哦，可以去个人中心看看哦！", Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(MotoBigPicActicity.this, "设置失败", Toast.LENGTH_LONG).show();
								}
								break;
							default:
								break;
							}
							// Keeps the last loaded bitmap for every type, including codes that
							// take no action.
							savebitmap = bitmap;
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});

		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread; each message's
	 * what is an index into bigpics, and that picture is shown in the slide-show view.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				int what = msg.what;
				ImageLoader.getInstance().displayImage(bigpics.get(what), dongtaitu);
		}
	};
	/**
	 * Shared stop flag between closeThread and the running DongtaiThread loop.
	 */
	boolean iswhile = true;
	DongtaiThread th;

	/**
	 * Cycles through the pictures every 500 ms, posting the next index to the handler. With 3
	 * pictures it sends 2, 1, 0, then starts again at 2.
	 */
	class DongtaiThread extends Thread {
		private int tsize=0;
		private int tempsize=0;
		public DongtaiThread(int size) {
			this.tsize = size;
			this.tempsize=size;
		}
		public void run() {
			super.run();
			while (iswhile) {
				// The counter drops before sending, so indexes run from size minus one down to 0
				// and stay inside bigpics.
				tsize--;
				handle.sendEmptyMessage(tsize);
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// After index 0 has been shown, the counter resets to the full size so the next
				// pass starts again from the last picture.
				if (tsize == 0) {
					tsize = tempsize;
				}
			}
		}
	}
	void closeThread(){
		//销毁线程
		if(th!=null){
			// Clearing the flag ends the loop; the interrupt cuts short a pending sleep, and
			// dropping the reference makes repeated calls do nothing.
			iswhile=false;
			th.interrupt();
			th=null;
		}
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		zan_one.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * 弹出dialog ，进行评论
	 */
	void showCommentDialog() {
		// A new dialog is built on each call, and comment_input is rebound to its input field, so
		// sendComment reads the dialog now on screen.
		dialog = new Dialog(MotoBigPicActicity.this, R.style.dialog);
		dialog.setContentView(R.layout.comment_dialog);
		dialog.findViewById(R.id.dialog_comment_close).setOnClickListener(this);
		dialog.findViewById(R.id.dialog_comment_ok).setOnClickListener(this);
		comment_input = (EditText) dialog.findViewById(R.id.dialog_comment_input);
		dialog.show();
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		comment_input.setFocusable(true);
		comment_input.requestFocus();
		// Forces the soft keyboard open so typing can start at once.
		inputManager.showSoftInput(comment_input, InputMethodManager.SHOW_FORCED);
	}
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the slide show is visible, Back only hides it and stops the thread, consuming
			// the key; otherwise the activity finishes.
			if(dongtaitu.getVisibility()==View.VISIBLE){
				dongtaitu.setVisibility(View.GONE);
				closeThread();
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	};
	private ImageView imageView;
	/**
	 * The dialog's negative button stores the
	 * outgoing-call image (type 5); positive stores the incoming-call image (type 4).
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d("BigPic", "which:"+which);
		switch(which){
		case DialogInterface.BUTTON_NEGATIVE:
			getBitmapFromFile(5);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			getBitmapFromFile(4);
			break;
		}
		
	}
	
	IMvInterstitialAd interstitialAd = null; 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hides the slide show and stops its thread if Back reaches this path while the show is on
		// screen.
		if(dongtaitu.getVisibility()==View.VISIBLE){
			dongtaitu.setVisibility(View.GONE);
			closeThread();
		}
	}
}
