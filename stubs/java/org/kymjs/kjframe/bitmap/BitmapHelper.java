/*
 * Stand-in for KJFrame's BitmapHelper (org.kymjs.kjframe.bitmap): SaveBitmap re-encodes the picture
 * at src as a JPEG of the given quality at dest, and tells whether it could.
 */
package org.kymjs.kjframe.bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

	public static boolean SaveBitmap(Context context, String dest, String src, int quality) {
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		if (bitmap == null) return false;
		try {
			FileOutputStream out = new FileOutputStream(dest);
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return saved;
		} catch (IOException e) {
			return false;
		}
	}
}
