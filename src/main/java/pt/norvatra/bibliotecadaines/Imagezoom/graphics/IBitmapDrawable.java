/*
 * Contract for objects that can supply a Bitmap through getBitmap.
 */
package pt.norvatra.bibliotecadaines.Imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	
    public Bitmap getBitmap();
}
