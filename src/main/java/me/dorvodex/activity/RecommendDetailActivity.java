/*
 * Shows a swipeable pager of the images passed in the launching intent, and lets the user save,
 * share or set as wallpaper the image on the current page. onCreate reads the start index and the
 * BAEImageInfo list from the intent and hands the list to the pager adapter. onPageSelected keeps
 * position in step with the visible page. Each action button goes through getBitmapFromFile, which
 * asks the shared ImageLoader for the large image at infos[position] and carries out the chosen
 * action in the load callback. Resume, pause, page changes and button taps are reported to the
 * statistics service.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvodex.bean.BAEImageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.dorvodex.adapter.RecommendDetailPagerAdapter;
import me.dorvodex.view.HackyViewPager;

public class RecommendDetailActivity extends Activity implements
        ViewPager.OnPageChangeListener,View.OnClickListener {

    private HackyViewPager viewPager;
    private Button back;
    private Button  wraper;
    private TextView more;
    private ViewGroup topGroup;
    private ViewGroup bottomGroup;
    private Button share;
    private Button save;
    private RecommendDetailPagerAdapter adapter;
    private int page=1;
    private static String word;
    /**
     * Index into infos of the page now shown. It is set from the intent, updated by onPageSelected
     * and read by every action.
     */
    private int position=0;
    protected ImageLoader imageLoader=ImageLoader.getInstance();
    private Bitmap savebitmap=null;
    private String  params;
    private ArrayList<BAEImageInfo> infos;
    /**
     * Off-screen target for image loads. It is never added to the layout, so a load here only
     * serves to deliver a Bitmap to the callback.
     */
    private ImageView imageView;
    private int from_id;
    private ArrayList<String> pictureUrls;
    private TextView content;
    /**
     * Counts page selections since the activity started; only onPageSelected increments it.
     */
    int visiblePosition = 0;	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageView=new ImageView(this);
        setContentView(R.layout.recommenddetail);
        viewPager= (HackyViewPager) findViewById(R.id.category_viewpager_vp);
        back=(Button) findViewById(R.id.category_viewpager_back);
        back.setOnClickListener(this);
        save = (Button) findViewById(R.id.category_viewpager_save);
        save.setOnClickListener(this);
        findViewById(R.id.category_viewpager_wraper).setOnClickListener(this);
        findViewById(R.id.category_viewpager_share).setOnClickListener(this);
        findViewById(R.id.category_viewpager_back01).setOnClickListener(this);
        findViewById(R.id.category_viewpager_comment).setOnClickListener(this);
        topGroup=(ViewGroup)findViewById(R.id.category_top);
        more=(TextView)findViewById(R.id.category_viewpager_more);
        bottomGroup=(ViewGroup)findViewById(R.id.category_viewpager_bottom);
        more.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnClickListener(this);
        Intent intent=getIntent();
        // The start page comes from the extras. A missing key gives 0, which opens the first
        // image.
        position=intent.getExtras().getInt("positon");
        infos=intent.getParcelableArrayListExtra("infos");
        adapter=new RecommendDetailPagerAdapter(this,infos);
        Log.d("CUI", "position:" + position);
        viewPager.setAdapter(adapter);
        // Runs after the adapter is attached, so the pager has pages to jump to.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
       
    }

    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
       
    }

    @Override
    public void onPageSelected(int selectedPosition) {
        // Keeps position in step with the pager, so the action buttons act on the image the user
        // sees.
        position=selectedPosition;
        visiblePosition++;
        StatService.onEvent(this, "5", "换页", 1);
    }

    @Override
    public void onClick(View view) {
        // Buttons map to getBitmapFromFile types: 1 sets the wallpaper, 2 saves to storage and 3
        // shares. The comment button does exactly what share does. The more button logs a detail
        // event and then saves.
        switch (view.getId()) {
            case R.id.category_viewpager_back:
                finish();
                break; 
            case R.id.category_viewpager_back01:
                finish();
                break;
            case R.id.category_viewpager_save:
                getBitmapFromFile(2);
                StatService.onEvent(this, "1", "保存", 1);
                break;
            case R.id.category_viewpager_wraper:
                getBitmapFromFile(1);
                StatService.onEvent(this, "2", "设置壁纸", 1);
                break;
            case R.id.category_viewpager_share:
                getBitmapFromFile(3);
                StatService.onEvent(this, "3", "分享", 1);
                break;
            case R.id.category_viewpager_comment:
                getBitmapFromFile(3);
                StatService.onEvent(this, "3", "分享", 1);
                break;
            case R.id.category_viewpager_more:
                StatService.onEvent(this, "4", "详情", 1);
                getBitmapFromFile(2);
                StatService.onEvent(this, "1", "保存", 1);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
   

    /**
     * Loads the large image of the current page and performs the action chosen by type once the
     * load completes; a failed load only shows a toast. The return value is savebitmap as it
     * stands when displayImage returns.
     */
    private Bitmap getBitmapFromFile(final int type){
      imageLoader.displayImage(infos.get(position).getimageBigUrl(), imageView, new ImageLoadingListener() {            
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }            
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Log.d("CUI", "onLoadingFailed");
            Toast.makeText(RecommendDetailActivity.this, "sorry!操作失败", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // position is read again here, so the action uses the page shown when loading
            // finishes, not necessarily the page shown at the tap.
            switch (type) {
                case 1:
                    try {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(RecommendDetailActivity.this);
                        // Suggests the display's pixel size as the wallpaper size before setting
                        // the bitmap; for example, a 1080x1920 screen asks for 1080x1920.
                        int desiredMinimumWidth = getWindowManager().getDefaultDisplay().getWidth();                                                      
                        int desiredMinimumHeight = getWindowManager().getDefaultDisplay().getHeight();
                        wallpaperManager.suggestDesiredDimensions(desiredMinimumWidth,desiredMinimumHeight);
                        if (loadedImage != null) {
                            wallpaperManager.setBitmap(loadedImage);
                            Toast.makeText(RecommendDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(RecommendDetailActivity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                            e.printStackTrace();
                    }                        
                    break;
                case 2:
                        // Existence is checked by the image URL. An image already saved from the
                        // same URL is not written again, and the user is told it exists.
                        if(!FileUtils.isImageExsit(infos.get(position).getimageBigUrl())){
                            try {
                                if (loadedImage != null) {
                                    FileUtils.saveImageToFile(loadedImage, infos.get(position).getimageBigUrl());
                                    Toast.makeText(RecommendDetailActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(RecommendDetailActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(RecommendDetailActivity.this, "图片已经存在了哦", Toast.LENGTH_SHORT).show();
                        }
                    break;
                case 3:
                        // The bitmap is written to storage first, because the share intent carries
                        // a file URI rather than the bitmap. If loadedImage is null nothing is
                        // written, but the chooser still opens with the path built from imageUri.
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        if (loadedImage!=null) {
                            try {
                                FileUtils.saveImageToFile(loadedImage, infos.get(position).getimageBigUrl());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FileUtils.processImageFileName(imageUri))));
                        shareIntent.setType("image/jpeg");
                        startActivity(Intent.createChooser(shareIntent, getTitle()));                    
                    break;
            }
            // Stored after every completed load, whatever the type, so a later call returns it.
            savebitmap=loadedImage;
        }      
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    });
      return savebitmap;
    }
}
