/*
 * Draws a screen-width square frame image with a second image rotated about its centre, turning it
 * a little on every redraw while controll is true. distinguish loads and scales both bitmaps and
 * fixes width, height and dstRect. init then builds the matrix from those sizes, so it must run
 * second.
 */
package me.dorvodex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bengbuyuhang.meinvdashengjiao.R;

import me.dorvodex.app.App;

public class randarView extends View {

	Bitmap bitmap;
	Bitmap radarBitmap;
	RectF dstRect;
	Matrix martix;
	private int height;
	private int width;
	float degree = 0;
	boolean controll = true;
	Context context;
	public randarView(Context context) {
		super(context);
		this.context=context;
		distinguish();
		init();
	}

	public randarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		distinguish();
		init();
	}

	public randarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		distinguish();
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, null, dstRect, new Paint());
		canvas.drawBitmap(radarBitmap, martix, new Paint());
		// Calling invalidate here requests the next frame at once, turning the overlay 2 degrees
		// per frame, so a full turn takes 180 frames.
		if (controll) {
			degree = degree - 2;
			martix.setRotate(degree, width / 2, height / 2);
			invalidate();
		}
	}

	void distinguish(){
		int screenW = App.getScreenWidth();
		Drawable drawable = context.getResources().getDrawable(R.drawable.radar_scan_frame);
		BitmapDrawable bd = (BitmapDrawable)drawable;
		bitmap = bd.getBitmap();
		// Scaled to screenW by screenW whatever the drawable's size.
		bitmap = Bitmap.createScaledBitmap(bitmap, screenW, screenW, true);//根据手机动态的设置图片大小
		
		Drawable radardrawable = context.getResources().getDrawable(R.drawable.radar_scan_range);
		BitmapDrawable radarbd = (BitmapDrawable)radardrawable;
		radarBitmap = radarbd.getBitmap();
		radarBitmap = Bitmap.createScaledBitmap(radarBitmap, screenW, screenW, true);//根据手机动态的设置图片大小
		
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		dstRect = new RectF(0, 0, width, height);
	}
	
	
	/**
	 * onDraw simply stops requesting frames, keeping the last angle.
	 */
	public void setStop(){
		controll = false;
	}
	
	public void setStart(){
		controll = true;
		// Restarts the redraw loop from the stopped angle.
		invalidate();
	}
	
	void init() {
		martix = new Matrix();
		martix.reset();
		// Degree is 0 here, so the first frame draws the overlay unrotated.
		martix.setRotate(degree, width / 2, height / 2);
	}
}
