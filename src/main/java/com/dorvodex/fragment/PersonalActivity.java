/*
 * Runs a personal screen with a chosen top picture and two more pictures, and routes taps to other
 * screens. onCreate builds display options, wires click handlers, shows the stored top picture if
 * App holds a path for it, and registers a receiver for the action broadcast. onResume reloads
 * lai_imageview and qu_imageview from HOST plus the paths App stores, each time the screen
 * returns. The receiver and onActivityResult redraw pictures from file paths kept in App, so those
 * stored paths are the state shared with the screens started from here. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.dorvodex.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bengbuyuhang.meinvdashengjiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorvodex.database.orm.SaveImageInfo;

import me.dorvodex.activity.PreviewActivity;
import me.dorvodex.app.App;

public class PersonalActivity extends FragmentActivity implements View.OnClickListener{
    
    private ImageView personal_top_diy,lai_imageview,qu_imageview;
    /**
     * The instance registered in onCreate must be the same one unregistered in onDestroy.
     */
    PhoneImageBrocastReveiver receiver;
    /**
     * Intent action the receiver filters on; a sender must use exactly this string for the
     * pictures to refresh.
     */
    public static final String action = "com.dorvodex.phone";
    
     /**
      * Used only by the two loads in onResume: empty_photo shows while loading, for an empty URI
      * and on failure, results are cached in memory and on disc, bitmaps are RGB_565 and scaled by
      * a whole-number sample factor, and the view is cleared before each load.
      */
     DisplayImageOptions options;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.empty_photo)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.empty_photo)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .build();
        personal_top_diy=(ImageView) findViewById(R.id.personal_top_diy);
        lai_imageview=(ImageView) findViewById(R.id.personal_lai);
        lai_imageview.setOnClickListener(this);
        qu_imageview=(ImageView) findViewById(R.id.personal_qu);
        qu_imageview.setOnClickListener(this);
        personal_top_diy.setOnClickListener(this);
        
        if (!App.getPersonalImagePath().equals("")) {
           ImageLoader.getInstance().displayImage("file://"+App.getPersonalImagePath(), personal_top_diy);
        }
       
        // Registered for the whole life of this activity, so broadcasts reach it even while
        // another screen is on top.
        receiver = new PhoneImageBrocastReveiver();
        IntentFilter filter = new IntentFilter(action);
        registerReceiver(receiver, filter);
        findViewById(R.id.personal_download).setOnClickListener(this);
        findViewById(R.id.personal_comment).setOnClickListener(this);
        findViewById(R.id.personal_cainixihuan).setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in onCreate, so a picture chosen on another
        // screen appears on return; here the stored paths are joined to HOST and loaded as URLs.
        if (!App.getLaidianImagePath().equals("")) {
            ImageLoader.getInstance().displayImage(PersonalTopDiyActivity.HOST+App.getLaidianImagePath(),
                    lai_imageview,options);
        }
        if (!App.getqudianImagePath().equals("")) {
            ImageLoader.getInstance().displayImage(PersonalTopDiyActivity.HOST+App.getqudianImagePath(),
                    qu_imageview,options);
        }
    }
    /**
     * Every key, the back key included, goes the default path, so back closes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
        
       
    }
    /***
     * 接收图片选择界面传回来的图片广播接收器
     */
    public class PhoneImageBrocastReveiver extends BroadcastReceiver {
        
        /**
         * Type 0 redraws qu_imageview and type 1 redraws lai_imageview from the local file at the
         * path App holds; any other type, or no extras, changes nothing. A missing "type" extra
         * reads as 0 from getInt, so it refreshes qu_imageview.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle=intent.getExtras();
                if (bundle!=null) {
                    int type=bundle.getInt("type");
                    if (type ==0) {
                        if (!App.getqudianImagePath().equals("")) {
                            // decodeFile runs on the main thread and returns null for an
                            // unreadable file, which leaves the view blank.
                            qu_imageview.setImageBitmap(BitmapFactory.decodeFile(App.getqudianImagePath()));
                        }
                    }else if (type ==1) {
                        if (!App.getLaidianImagePath().equals("")) {
                            lai_imageview.setImageBitmap(BitmapFactory.decodeFile(App.getLaidianImagePath()));
                        }
                        
                    }
                }
            }
        }
        
        
    }
    /**
     * Offers five sound types; the tapped index, 0 to 4 in array order, is stored through
     * App.setSoundsType. Closing the dialog without a choice stores nothing.
     */
    void showSoundsType(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("选择声音类型");
        String [] types= new String[]{
          "混合型","成熟型","娇小型","日语型","英语型"  
        };
        builder.setItems(types, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.setSoundsType(which);
                dialog.dismiss();
                
            }
        });
        builder.show();
        
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_top_diy:
                Intent intent=new Intent(PersonalActivity.this,PersonalTopDiyActivity.class);
                // Started for a result so onActivityResult redraws the top picture when the picker
                // closes.
                startActivityForResult(intent, 0);
                break;
            case R.id.personal_download:
                // The downloads screen opens only when SaveImageInfo holds at least one record;
                // otherwise a toast prompts the user to download first.
                if (SaveImageInfo.getAll()==null ||SaveImageInfo.getAll().size()<1) {
                    Toast.makeText(PersonalActivity.this, "赶快去下载图片", Toast.LENGTH_LONG).show();
                }else{
                    Intent intent1=new Intent(PersonalActivity.this,MyDownLoadActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.personal_comment:
                showSoundsType();
                break;
            // qu_imageview is also registered with this listener but has no case, so its taps
            // reach default and do nothing.
            case R.id.personal_lai:
                startActivity(new Intent(PersonalActivity.this,PreviewActivity.class));
                break;
            case R.id.personal_cainixihuan:
                Intent intent2=new Intent(PersonalActivity.this,CaiNixihuanActivity.class);
                startActivity(intent2);
                break;
        
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored: however the picker closed, the top picture is
        // redrawn from the path App holds, which the picker sets before it finishes.
        if (!App.getPersonalImagePath().equals("")) {
            personal_top_diy.setImageBitmap(BitmapFactory.decodeFile(App.getPersonalImagePath()));
         }
        
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }
    

}
