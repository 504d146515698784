/*
 * Activity that shows pictures in a flip view for a search word passed in the launching intent's
 * extras. onCreate reads the word, wires the views, then starts the first fetch. Each successful
 * response appends matching image URLs to pictureUrls, creates the adapter on the first page and
 * notifies it afterwards, and advances page. Flipping onto the second-to-last picture requests the
 * next page, so loading continues as the user flips.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldalin.flip.FlipViewController;
import com.veldalin.flip.FlipViewController.ViewFlipListener;
import com.baidu.mobstat.StatService;
import com.bengbuyuhang.meinvdashengjiao.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import me.dorvodex.adapter.PictureAdapter;
import me.dorvodex.http.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyCategory extends Activity implements OnClickListener, ViewFlipListener {
    private Button	back, share;
    private FlipViewController	flipView;
    private ArrayList<String>	pictureUrls;
    private PictureAdapter pictureAdapter;
    /**
     * Static, so it is shared by all instances and overwritten by each initData call.
     */
    private static String	word;
    /**
     * One-based page index sent with each request; it advances only in the success callback.
     */
    private int	page = 1;
    private ProgressBar	progress;
    private TextView	title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.beautycategory);
        // initData must run before initView, which shows word as the title, and both must run
        // before getImagesURL, whose callback uses flipView and progress.
        initData();
        initView();
        getImagesURL();
    }

    private void initView() {
        back = (Button) findViewById(R.id.beautycategory_back);
        back.setOnClickListener(this);
        share = (Button) findViewById(R.id.beautycategory_share);
        share.setOnClickListener(this);
        flipView = (FlipViewController) findViewById(R.id.beautycategory_flip);
        flipView.setOnViewFlipListener(this);
        progress = (ProgressBar) findViewById(R.id.beautycategory_progress);
        title = (TextView) findViewById(R.id.beautycategory_title);
        title.setText(word);
    }

    public void initData() {
        pictureUrls = new ArrayList<String>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        word = bundle.getString("word");
        Log.d("CUI", "word:" + word);
    }

    public void onResume() {
        super.onResume();
        // The flip view is paused and resumed along with the activity, and the statistics service
        // is told of each transition.
        flipView.onResume();
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        flipView.onPause();
        StatService.onPause(this);
    }

    private void getImagesURL() {
        // The query is the word wrapped in fixed prefix and suffix text; only onSuccess is
        // handled, so an unsuccessful response leaves page unchanged and the next trigger asks for
        // the same page again.
        NetworkUtils.get(page, "高清" + word + "壁纸", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String imageUrl = object.getString("objURL");
                        // Only URLs ending in .jpg, .png or .JPG are kept, so one ending in .PNG
                        // or .gif is dropped.
                        if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png") ||
                            imageUrl.endsWith(".JPG")) {
                            pictureUrls.add(imageUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The first page builds the adapter over pictureUrls and hides the spinner; later
                // pages have already appended to that same list, so a change notification is
                // enough.
                if (page == 1) {
                    pictureAdapter = new PictureAdapter(BeautyCategory.this, flipView, pictureUrls);
                    flipView.setAdapter(pictureAdapter);
                    progress.setVisibility(View.INVISIBLE);
                } else {
                    pictureAdapter.notifyDataSetChanged();
                }
                // page is raised after every successful response.
                page++;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beautycategory_back:
                finish();
                break;
            case R.id.beautycategory_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, "偶正在使用美图，海量美女图片等你来");
                startActivity(Intent.createChooser(intent, getTitle()));
                break;
        }
    }

    @Override
    public void onViewFlipped(View view, int position) {
        // With 20 URLs loaded, flipping to position 18 fetches the next page.
        if (pictureUrls.size()-2==position) {
            getImagesURL();
        }
    }
}
