package com.dorvodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bengbuyuhang.meinvdashengjiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.dorvodex.TestBackend;
import me.dorvodex.activity.PreviewActivity;
import me.dorvodex.app.App;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	/**
	 * Writes a 4×4 PNG to the files dir and returns its path. The width 4 tells these pictures
	 * apart from the 64-wide one the backend serves.
	 */
	private static String picture(String name) throws Exception {
		File file = new File(App.getContext().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** The width of the picture an image view shows. */
	private static int shown(Activity activity, int id) {
		// Throws ClassCastException if the drawable is not a BitmapDrawable, and
		// NullPointerException if there is none.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void noDownloadsToastsSoundTypeIsStoredAndGuessYouLikeOpens() {
		PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		activity.findViewById(R.id.personal_download).performClick();
		assertEquals("赶快去下载图片", ShadowToast.getTextOfLatestToast());
		// With no downloads there is only a toast and nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.personal_comment).performClick();
		// Dialog item 2 stores sound type 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, App.getSoundsType());

		activity.findViewById(R.id.personal_cainixihuan).performClick();
		assertEquals(CaiNixihuanActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Back closes the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickedHeaderAndCallPicturesAreShown() throws Exception {
		ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
		PersonalActivity activity = controller.get();
		activity.findViewById(R.id.personal_top_diy).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonalTopDiyActivity.class.getName(), pick.getComponent().getClassName());
		// The picker stores the chosen picture's path before it finishes.
		App.setPersonalImagePath(picture("header.png"));
		// The path is stored before the result arrives, and the result carries no data, so the
		// screen must read the picture from App.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(4, shown(activity, R.id.personal_top_diy));

		// The viewer stores the next call picture and announces it; a tap previews it.
		App.setLaidianImagePath(picture("incoming.png"));
		App.setImageType("jpg");
		// The path and type are set before the broadcast. Type 1 selects the incoming-call
		// picture.
		activity.sendBroadcast(new Intent(PersonalActivity.action).putExtra("type", 1));
		// Delivers the broadcast before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, shown(activity, R.id.personal_lai));
		activity.findViewById(R.id.personal_lai).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(4, shown(Robolectric.buildActivity(PreviewActivity.class, preview).setup().get(), R.id.preview_imageview));

		// The viewer's chat stores the outgoing-call picture by its name on the picture host; a
		// resume shows it.
		TestBackend.start();
		// A name on the backend, not a file. Only the pause and resume below make the screen fetch
		// it, and 64 is its served width.
		App.setqudianImagePath("r05.png");
		controller.pause().resume();
		TestBackend.idleUntil(() -> shown(activity, R.id.personal_qu) == 64);
	}
}
