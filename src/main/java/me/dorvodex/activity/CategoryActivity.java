/*
 * Full-screen pager activity for viewing pictures, with its source chosen by the from_id extra.
 * Mode 6 lists files in the local image directory, 5 fetches pages of results for the word from
 * the network, and 1 shows a TempImageInfo list passed in the intent, starting at a given
 * position; any other value loads nothing. onPageSelected records the current position that the
 * buttons act on and, in mode 5, asks for the next page near the end. Save, wallpaper and share
 * each load the current picture through the shared ImageLoader into an off-screen ImageView and
 * act on it in the completion callback.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.veldalin.utils.TextureUtils;
import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvodex.bean.TempImageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.dorvodex.adapter.CategoryPagerAdapter;
import me.dorvodex.http.NetworkUtils;
import me.dorvodex.view.HackyViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements OnPageChangeListener, OnClickListener {
    /**
     * Static, so it is shared by all instances and replaced by each initData call.
     */
    private static String word;
    /**
     * One-based page number for mode 5 requests.
     */
    private int	page = 1;
    /**
     * Source mode read from the intent; it defaults to 200 when absent, which matches no branch in
     * onCreate.
     */
    private int	from_id;
    /**
     * Index of the picture shown; seeded from the intent, then updated by onPageSelected and read
     * by the save, wallpaper, share and more actions.
     */
    private int	position = 0;
    private HackyViewPager	viewPager;
    private ArrayList<String>	pictureUrls;
    private CategoryPagerAdapter pictureAdapter;
    private ProgressBar	progress;
    private Button	back, share, save, wraper;
    /**
     * Picture records for modes 1 and 5; mode 6 leaves this empty and uses pictureUrls instead.
     */
    private ArrayList<TempImageInfo>	infos;
    private ViewGroup	topGroup;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Last bitmap delivered to a completed load in getBitmapFromFile.
     */
    private Bitmap savebitmap = null;
    private String params;
    /**
     * Counts page selections; incremented on every onPageSelected and not otherwise read here.
     */
    int visiblePosition = 0;
    private ImageView imageView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Off-screen target for ImageLoader that is never added to the layout; it gives the loader
        // a view to hand the bitmap to.
        imageView = new ImageView(this);
        setContentView(R.layout.category_viewpager_01);
        viewPager = (HackyViewPager) findViewById(R.id.category_viewpager_vp);
        progress = (ProgressBar) findViewById(R.id.category_viewpager_progress);
        back = (Button) findViewById(R.id.category_viewpager_back);
        back.setOnClickListener(this);
        save = (Button) findViewById(R.id.category_viewpager_save);
        save.setOnClickListener(this);
        findViewById(R.id.category_viewpager_wraper).setOnClickListener(this);
        findViewById(R.id.category_viewpager_share).setOnClickListener(this);
        topGroup = (ViewGroup) findViewById(R.id.category_top);

        // Page changes go to onPageSelected, which tracks the position the buttons use.
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnClickListener(this);
        // initData must run after the views are bound and before the mode branch below, which
        // depends on from_id, infos and position.
        initData();
        if (from_id == 6) {
            progress.setVisibility(View.INVISIBLE);
            topGroup.setVisibility(View.INVISIBLE);
            // Mode 6 hides the spinner and top bar and builds the adapter over the absolute paths
            // of the files in the image directory, in the order listFiles returns them.
            File file = new File(FileUtils.getImageFilePath());
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                pictureUrls.add(list[i].getAbsolutePath());
            }
            pictureAdapter = new CategoryPagerAdapter(this, pictureUrls);
            viewPager.setAdapter(pictureAdapter);
        } else
            if (from_id == 5) {
                // Mode 5 builds its adapter only when the first response arrives.
                getImagesURL();
            } else
                if (from_id == 1) {
                    progress.setVisibility(View.INVISIBLE);
                    // Mode 1 already has its data, so the adapter is made at once and the pager
                    // jumps to the position from the intent.
                    pictureAdapter = new CategoryPagerAdapter(this, infos, topGroup);
                    viewPager.setAdapter(pictureAdapter);
                    viewPager.setCurrentItem(position);
                }
    }

    public void initData() {
        pictureUrls = new ArrayList<String>();
        infos = new ArrayList<TempImageInfo>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        word = bundle.getString("word");
        params = bundle.getString("params");
        Log.d("CUI", "word:" + word);
        from_id = bundle.getInt("from_id", 200);
        // The position comes from the extra keyed positon, defaulting to 0.
        position = bundle.getInt("positon", 0);

        if (from_id == 1) {
            // Only mode 1 takes infos from the intent's parcelable list, replacing the empty list
            // made above.
            infos = intent.getParcelableArrayListExtra("infos");
            Log.d("CUI", "infos.get(0).getImageUrl():" + infos.get(0).getImageUrl());
        }
        Log.d("CUI", "FROM_ID:" + from_id);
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

    private void getImagesURL() {
        // The spinner is shown for every page request, not just the first, and hidden again once a
        // response has been parsed.
        progress.setVisibility(View.VISIBLE);
        // The query is the word with fixed prefix text; page selects which batch of results comes
        // back.
        NetworkUtils.get(page, "高清" + word, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);

                try {
                    JSONArray array = response.getJSONArray("data");
                    Log.d("CUI", array.toString());
                    for (int i = 0; i < array.length(); i++) {
                        TempImageInfo entity = new TempImageInfo();
                        JSONObject object = array.getJSONObject(i);
                        String imageUrl = object.getString("objURL");
                        // GIF results are skipped, so fewer records than array entries may be
                        // added; each kept record gets its URL, source page, count, date, and a
                        // cleaned title and description.
                        if (imageUrl.endsWith(".gif"))
                            continue;
                        entity.setImageUrl(imageUrl);
                        entity.setImageHostUrl(object.getString("fromURL"));
                        entity.setImageNum(object.getString("bdSetImgNum"));
                        entity.setImageTime(object.getString("bdImgnewsDate"));
                        entity.setImageTitle(TextureUtils.processString(object
                                .getString("fromPageTitle")));
                        entity.setImageDisc(TextureUtils.processString(object
                                .getString("fromPageTitleEnc")));
                        infos.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.setVisibility(View.GONE);
                Log.d("CUI", "SIZE:" + infos.size());
                // On the first page the top bar appears only if at least one record was kept, and
                // the adapter is built over infos; later pages were appended to the same infos
                // list, so a change notification is enough.
                if (page == 1) {
                    if (infos.size() > 0) {
                        topGroup.setVisibility(View.VISIBLE);
                    }
                    pictureAdapter = new CategoryPagerAdapter(CategoryActivity.this, infos,
                            topGroup);
                    viewPager.setAdapter(pictureAdapter);
                } else {
                    pictureAdapter.notifyDataSetChanged();
                }
                // Advanced only here, so an unsuccessful response leaves page unchanged and the
                // next trigger asks for the same page again.
                page++;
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

    }

    @Override
    public void onPageSelected(int position) {
        // Overwrites the position seeded from the intent, so the actions apply to the picture now
        // shown.
        this.position = position;
        visiblePosition++;
        StatService.onEvent(this, "5", "换页", 1);
        // With no records, as in mode 6, nothing else happens after the statistics event.
        if (infos.size() < 1)
            return;
        TempImageInfo info = infos.get(position);
        if (from_id == 5) {
            Log.d("CUI", "info:" + info.getImageDisc());
            // Loads the next page at the second-to-last picture.
            if (infos.size() - 2 == position) {
                // With 30 records loaded, selecting index 28 fetches the next page.
                getImagesURL();
            }
        } else
            if (from_id == 1) {
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_viewpager_back:
                finish();
                break;
            case R.id.category_viewpager_back01:
                finish();
                break;
            case R.id.category_viewpager_save:
                // Each action code picks a branch in onLoadingComplete: 1 sets the wallpaper, 2
                // saves and 3 shares; the statistics event is sent right after the load starts,
                // whatever its outcome.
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
            case R.id.category_viewpager_more:
                StatService.onEvent(this, "4", "详情", 1);
                // Opens the source page of the current record in WebViewActivity through the url
                // extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", infos.get(position).getImageHostUrl());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts an asynchronous load of the current record's image and returns savebitmap as it
     * stands at that moment, which holds the bitmap of an earlier completed load or null rather
     * than this one; the callers ignore the result.
     */
    private Bitmap getBitmapFromFile(final int type) {
        imageLoader.displayImage(infos.get(position).getImageUrl(), imageView,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d("CUI", "onLoadingFailed");
                        // A failed load only shows a message; the requested action is not
                        // performed.
                        Toast.makeText(CategoryActivity.this, "sorry!操作失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        switch (type) {
                            case 1:
                                try {
                                    WallpaperManager wallpaperManager = WallpaperManager
                                            .getInstance(CategoryActivity.this);
                                    // Suggests the screen's width and height as the wallpaper size
                                    // before setting the bitmap; an IOException from setBitmap is
                                    // printed and no message is shown.
                                    int desiredMinimumWidth = getWindowManager().getDefaultDisplay()
                                            .getWidth();
                                    int desiredMinimumHeight = getWindowManager()
                                            .getDefaultDisplay().getHeight();
                                    wallpaperManager.suggestDesiredDimensions(desiredMinimumWidth,
                                            desiredMinimumHeight);
                                    if (bitmap != null) {
                                        wallpaperManager.setBitmap(bitmap);
                                        Toast.makeText(CategoryActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(CategoryActivity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            case 2:
                                // Saving is skipped with a message when FileUtils already has a
                                // file for this image URL.
                                if (FileUtils.isImageExsit(infos.get(position).getImageUrl())) {
                                    Toast.makeText(CategoryActivity.this, "图片已经存在了哦", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        if (bitmap != null) {
                                            FileUtils.saveImageToFile(bitmap, infos.get(position)
                                                    .getImageUrl());
                                        } else {
                                            Toast.makeText(CategoryActivity.this, "图片保存失败", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(CategoryActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case 3:
                                // The bitmap is written to file before sharing, and the shared
                                // stream points at the file path that
                                // FileUtils.processImageFileName derives from the loaded URI, sent
                                // as image/jpeg.
                                Intent share = new Intent(Intent.ACTION_SEND);

                                if (bitmap != null) {
                                    try {
                                        FileUtils.saveImageToFile(bitmap, infos.get(position)
                                                .getImageUrl());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FileUtils
                                        .processImageFileName(imageUri))));
                                share.setType("image/jpeg");
                                startActivity(Intent.createChooser(share, getTitle()));
                                break;
                        }
                        // Stored after every completed load, whatever the action, so the next
                        // getBitmapFromFile call returns it.
                        savebitmap = bitmap;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        return savebitmap;
    }

}
