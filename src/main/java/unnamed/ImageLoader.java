/*
 * Each load opens its source twice, because the bounds-only pass consumes and closes the first
 * stream. The Options object filled by that pass then carries the sample size into the real decode
 * of the second stream. Both streams are closed by decode whether or not decoding succeeds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture scaled down to about the size it is shown at: the bounds are read first,
 * then the picture is decoded with a sample size that keeps it at least that large.
 */
public class ImageLoader {

	/** A bundled asset; null when it can't be read. */
	public static Bitmap loadBitmap(Context context, String assetPath, int width, int height) {
		try {
			BitmapFactory.Options options = readBounds(context.getAssets().open(assetPath));
			options.inSampleSize = sampleSize(options, width, height);
			return decode(context.getAssets().open(assetPath), options);
		} catch (IOException e) {
			return null;
		}
	}

	/** A picture on the device; throws when it can't be read, so that the caller can fall back. */
	public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) throws IOException {
		BitmapFactory.Options options = readBounds(context.getContentResolver().openInputStream(uri));
		options.inSampleSize = sampleSize(options, width, height);
		return decode(context.getContentResolver().openInputStream(uri), options);
	}

	private static BitmapFactory.Options readBounds(InputStream in) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream returns no bitmap but fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		decode(in, options);
		options.inJustDecodeBounds = false;
		return options;
	}

	private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
		// The smaller ratio is taken so that neither side falls below the target. A 300 by 200
		// picture shown at 100 by 100 gives min(3, 2) = 2. A zero target counts as 1, and a
		// picture smaller than its target gets 1.
		return Math.max(1, Math.min(bounds.outWidth / Math.max(1, width), bounds.outHeight / Math.max(1, height)));
	}

	private static Bitmap decode(InputStream in, BitmapFactory.Options options) throws IOException {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
