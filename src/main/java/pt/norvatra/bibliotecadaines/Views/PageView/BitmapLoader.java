package pt.norvatra.bibliotecadaines.Views.PageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    public static Bitmap decodeBitmap(String bitmapFile, int width, int height){

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass only reads the image size into outWidth/outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapFile, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(bitmapFile, options);
    }


    private static int calculateInSampleSize(BitmapFactory.Options options, int pageWidth, int pageHeight){

        // Despite the names, width holds the image height and height the image width, so each is
        // compared with the matching page side.
        int width = options.outHeight;
        int height = options.outWidth;
        int largestWidth = pageWidth;
        int largestHeight = pageHeight;
        int sampleSize = 1;

        if (width > largestHeight || height > largestWidth) {

            int halfWidth = Math.round((float) width / pageHeight);
            int halfHeight = Math.round((float) height / pageWidth);
            // The smaller ratio keeps one side at least page-sized: a 2000x3000 image on a
            // 1000x1000 page gives 3 and 2, so 2.
            sampleSize = halfWidth < halfHeight ? halfWidth : halfHeight;
        }

        return sampleSize;
    }
}
