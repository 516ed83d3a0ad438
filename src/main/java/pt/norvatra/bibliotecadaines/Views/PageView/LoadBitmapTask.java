package pt.norvatra.bibliotecadaines.Views.PageView;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes the page files of one page list at the page size the renderer draws. There is one
 * loader per page list, shared by the renderers that show it.
 */
public class LoadBitmapTask {

    private static final Map<File[], LoadBitmapTask> LOADERS = new HashMap<>();

    private final File[] mPages;
    private int mWidth;
    private int mHeight;

    private LoadBitmapTask(File[] pages) {
        mPages = pages;
    }

    /**
     * Decoding needs no context; the page list alone picks the loader.
     *
     * @return the loader of the given page list (the same array gives the same loader)
     */
    public static synchronized LoadBitmapTask get(Context context, File[] pages) {
        LoadBitmapTask loader = LOADERS.get(pages);
        if (loader == null) {
            loader = new LoadBitmapTask(pages);
            LOADERS.put(pages, loader);
        }
        return loader;
    }

    /**
     * Sets the size of one page. count is how many pages are shown side by side; each is decoded
     * at the page size either way.
     */
    public void set(int width, int height, int count) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * @return a new bitmap of the page file at index (from 0), or null when index is out of range
     */
    public Bitmap getBitmap(int index) {
        if (index < 0 || index >= mPages.length) {
            return null;
        }
        return BitmapLoader.decodeBitmap(mPages[index].getAbsolutePath(), mWidth, mHeight);
    }
}
