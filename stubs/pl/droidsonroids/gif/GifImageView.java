package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in of the GIF library's view (native code the JVM host can't load): a plain ImageView. */
public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		// Unlike the library's view, a GIF given as src is not loaded as a GifDrawable.
		super(context, attrs);
	}
}
