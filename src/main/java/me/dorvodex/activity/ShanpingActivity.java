/*
 * Splash screen that shows a stored splash image if one exists and starts the push service. After
 * 1.5 seconds it opens MainActivity and closes itself.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.veldalin.utils.FileUtils;
import com.veldalin.utils.Utils;
import com.baidu.android.pushservice.PushManager;
import com.bengbuyuhang.meinvdashengjiao.R;

import java.io.File;
import java.util.ArrayList;

import me.dorvodex.app.ToolsUtils;

public class ShanpingActivity extends Activity {
	private ImageView splashImage;
	private ArrayList<String> keyWords=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ToolsUtils.showNetworkDialog(this);
		splashImage =(ImageView)findViewById(R.id.splashimage);
		// A file named ping.png under the image folder replaces the bundled splash drawable when
		// present.
		File dir = new File(FileUtils.getImageFilePath()+"/ping.png");			
		if(dir.exists()){			
			Bitmap bm = BitmapFactory.decodeFile(FileUtils.getImageFilePath()+"/ping.png");
	        splashImage.setImageBitmap(bm);		
			}else {
				splashImage.setImageResource(R.drawable.shanping);
			}
		PushManager.startWork(getApplicationContext(),
                0, 
                Utils.getMetaValue(ShanpingActivity.this, "api_key"));
		// The delayed message drives navigation. handleMessage does not check what, so any message
		// triggers it.
		handler.sendEmptyMessageDelayed(1, 1500);
	}
	@Override
    protected void onStop() {
        super.onStop();
        PushManager.activityStoped(this);
    }
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			Intent intent = new Intent(ShanpingActivity.this, MainActivity.class);
			// Nothing in this class adds to keyWords, so MainActivity receives an empty list under
			// keyword.
			intent.putStringArrayListExtra("keyword",keyWords);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so back from MainActivity does not
			// return here.
			finish();
		}
	};
}
