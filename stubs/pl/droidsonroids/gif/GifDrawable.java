package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in of the GIF library's drawable, whose decoder is native Android code the JVM host can't
 * load: it reads the GIF header of the file (failing with IOException on a missing or non-GIF
 * file) and draws one solid rectangle of the GIF's size in its background colour.
 */
public class GifDrawable extends Drawable {
	private final int width;
	private final int height;
	private final Paint paint = new Paint();
	private boolean recycled;

	public GifDrawable(String filePath) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(filePath));
		try {
			byte[] header = new byte[13];
			in.readFully(header);
			String signature = new String(header, 0, 6, "US-ASCII");
			if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
				throw new IOException("Not a GIF: " + filePath);
			}
			width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
			height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
			int packed = header[10] & 0xff;
			int background = header[11] & 0xff;
			int color = Color.GRAY;
			if ((packed & 0x80) != 0 && background < (2 << (packed & 7))) {
				byte[] table = new byte[3 * (background + 1)];
				in.readFully(table);
				int i = 3 * background;
				color = Color.rgb(table[i] & 0xff, table[i + 1] & 0xff, table[i + 2] & 0xff);
			}
			paint.setColor(color);
		} finally {
			in.close();
		}
	}

	/** Frees the frames; the drawable draws nothing afterwards. */
	public void recycle() {
		// Only a flag here; the library's recycle also frees the native memory that holds the
		// frames.
		recycled = true;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!recycled) {
			canvas.drawRect(getBounds(), paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
