/*
 * Decodes an image file scaled down for a target size: a first pass reads only the image
 * dimensions, calculateInSampleSize turns them into a sample factor, and a second pass decodes the
 * pixels at that factor.
 */
package pt.norvatra.bibliotecadaines.Views.PageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    public static Bitmap decodeBitmap(String bitmapFile, int width, int height){

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read here, so outWidth and outHeight get filled without allocating
        // pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapFile, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(bitmapFile, options);
    }


    private static int calculateInSampleSize(BitmapFactory.Options options, int pageWidth, int pageHeight){

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int sampleSize = 1;

        if (imageHeight > pageHeight || imageWidth > pageWidth) {

            int heightRatio = Math.round((float) imageHeight / pageHeight);
            int widthRatio = Math.round((float) imageWidth / pageWidth);
            // The smaller ratio is kept so neither side shrinks far below the target; e.g.
            // 2000x1000 into 500x500 gives ratios 4 and 2, so 2.
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return sampleSize;
    }
}
