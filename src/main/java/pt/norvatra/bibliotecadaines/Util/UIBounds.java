/*
 * Reads the full display size in pixels once, in the constructor, through getRealMetrics, so the
 * values include system bars. Because the fields are final they keep the size at construction
 * time.
 */
package pt.norvatra.bibliotecadaines.Util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The real size of the screen in pixels, system bars included.
 */
public class UIBounds {
    public final int width;
    public final int height;

    public UIBounds(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
