/*
 * Stand-in for KJFrame's KJBitmap (org.kymjs.kjframe): loads a picture from a URL or a file path
 * on a worker thread, keeps it in a memory cache, and shows it in the view (an ImageView's image,
 * another view's background), with a placeholder while loading or when loading fails.
 */
package org.kymjs.kjframe;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class KJBitmap {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** the latest picture asked for each view, so that a slower earlier load does not win */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	public void display(View view, String uri) {
		load(view, uri, 0, 0);
	}

	public void displayWithLoadBitmap(View view, String uri, int loadRes) {
		load(view, uri, loadRes, loadRes);
	}

	public void displayWithErrorBitmap(View view, String uri, int errorRes) {
		load(view, uri, 0, errorRes);
	}

	public void displayLoadAndErrorBitmap(View view, String uri, int loadRes, int errorRes) {
		load(view, uri, loadRes, errorRes);
	}

	/** shows the picture only when it is already cached, else the default */
	public void displayCacheOrDefult(View view, String uri, int defaultRes) {
		Bitmap bitmap = uri == null ? null : CACHE.get(uri);
		if (bitmap != null) show(view, bitmap);
		else if (defaultRes != 0) showRes(view, defaultRes);
	}

	public void saveImage(Context context, final String uri, final String path) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = open(uri);
					OutputStream out = new FileOutputStream(path);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
					in.close();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void load(final View view, final String uri, int loadRes, final int errorRes) {
		if (view == null) return;
		WANTED.put(view, uri);
		Bitmap cached = uri == null ? null : CACHE.get(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		if (loadRes != 0) showRes(view, loadRes);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = open(uri);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException | RuntimeException e) {
					// shown as the error placeholder below
				}
				final Bitmap result = bitmap;
				if (result != null) CACHE.put(uri, result);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (uri == null || !uri.equals(WANTED.get(view))) return;
						if (result != null) show(view, result);
						else if (errorRes != 0) showRes(view, errorRes);
					}
				});
			}
		}.start();
	}

	private static InputStream open(String uri) throws IOException {
		if (uri == null) throw new IOException("no picture");
		if (uri.startsWith("http://") || uri.startsWith("https://")) return new URL(uri).openStream();
		return new java.io.FileInputStream(uri.replaceFirst("^(?i)file://", ""));
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
		else view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}

	private static void showRes(View view, int res) {
		if (view instanceof ImageView) ((ImageView) view).setImageResource(res);
		else view.setBackgroundResource(res);
	}
}
