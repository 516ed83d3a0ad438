package pt.norvatra.bibliotecadaines.Views.PageView;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.UIBounds;

/**
 * Results are kept in static fields, so every getter returns the values from the most recent
 * calculateOrientationSizes call, and nothing is valid before the first call.
 */
public class ViewPositionator {

    //The media button demension.
    private static int MEDIA_ELEMENT_SIZE = 0;
    //The button Y position during user click.
    private static int buttonYCoordinate = 0;
    //The button X position during user click.
    private static int buttonXCoordinate = 0;
    //The final width of the image.
    private static float finalImageWidth = 0;
    //The final height of the image.
    private static float finalImageHeight = 0;
    //The top margin of the image.
    private static float marginPageTop = 0;
    //The left margin of the image.
    private static float marginPageLeft = 0;
    //The screen height.
    private static float screenHeight = 0;

    private static float screenWidth = 0;

    /**
     * pageWidth and pageHeight are passed on as the page position to place, not as a page size.
     * The status bar is taken off the usable height before any page math runs.
     */
    public static void calculateOrientationSizes(int pageWidth, int pageHeight, Context context) {
        //Get the default media button dimension.
        MEDIA_ELEMENT_SIZE = (int) context.getResources().getDimension(R.dimen.media_button_width);
        //get the current screen configuration.
        int orientation = context.getResources().getConfiguration().orientation;

        //Discover the status bar height.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        float statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);

        UIBounds uiBounds = new UIBounds(context);

        //Sets the best dimension of the width. Take base the real screen.
        screenWidth = uiBounds.width;
        //Sets the best dimension of the height. Take base the real screen.
        screenHeight = uiBounds.height - statusBarHeight;

        // This switch only logs screen ratios and changes no state.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                float screenRATE = screenHeight / screenWidth;
                Log.i("||||--> RATES: ", "Screen rate -> " + screenRATE + " | Screen rate -> " + (screenHeight / screenWidth));

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                float screenRATE1 = screenHeight / (screenWidth / 2);
                Log.i("||||--> RATES: ", "Screen rate -> " + screenRATE1 + " | Screen rate -> " + (screenHeight / (screenWidth / 2)));

                break;
        }

        // Order matters: calculateXYCoordinates reads the final image size and margins that
        // calculatePageMeasures sets here.
        calculatePageMeasures(orientation);
        calculateXYCoordinates(orientation, pageWidth, pageHeight);
    }

    /**
     * Portrait fills the full width with a fixed height of 100, centred vertically. Landscape fits
     * the page to the full height and centres it within half the screen width.
     */
    private static void calculatePageMeasures(int orientation) {
        int adaptedPageWidth;
        int adaptedPageHeight;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //Sets the width of the current page.
                finalImageWidth = screenWidth;
                //Sets the height of the current page.
                finalImageHeight = 100.00f;

                //Sets the Y margin.
                marginPageTop = (screenHeight - finalImageHeight) / 2;
                //Sets the X margin.
                marginPageLeft = 0.0f;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:

                // This ratio turns height into width: with screenHeight 1000, width = 1000 * 2254
                // / 2805 ≈ 803.6, and with screenWidth 2000 the left margin = (1000 - 803.6) / 2 ≈
                // 98.2.
                adaptedPageWidth = 2254;
                adaptedPageHeight = 2805;
                //Sets the width of the current page.
                finalImageWidth = screenHeight * adaptedPageWidth / adaptedPageHeight;
                //Sets the height of the current page.
                finalImageHeight = screenHeight;

                //Sets the Y margin.
                marginPageTop = 0.0f;
                //Sets the X margin.
                marginPageLeft = (screenWidth / 2 - finalImageWidth) / 2;
                break;
        }
    }

    /**
     * Scales a point on a 768x1024 reference page to screen pixels and adds the page margins. For
     * example, with finalImageWidth 1080 and x 384, the result is 1080 * 384 / 768 = 540. The int
     * cast truncates the fraction.
     */
    private static void calculateXYCoordinates(int orientation, int pageXClicked, int pageYClicked) {

        int adaptedPageWidth;
        int adaptedPageHeight;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                adaptedPageWidth = 768;
                adaptedPageHeight = 1024;

                buttonXCoordinate = (int) (finalImageWidth * pageXClicked / adaptedPageWidth + marginPageLeft);
                buttonYCoordinate = (int) (finalImageHeight * pageYClicked / adaptedPageHeight + marginPageTop);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                adaptedPageWidth = 768;
                adaptedPageHeight = 1024;

                buttonXCoordinate = (int) (finalImageWidth * pageXClicked / adaptedPageWidth + marginPageLeft);
                buttonYCoordinate = (int) (finalImageHeight * pageYClicked / adaptedPageHeight + marginPageTop);
                break;
        }
    }

    public static int getButtonXCoordinate() {
        return buttonXCoordinate;
    }

    public static int getButtonYCoordinate() {
        return buttonYCoordinate;
    }

    /**
     * In pixels, truncated from the media_button_width dimension; it stays 0 until
     * calculateOrientationSizes has run.
     */
    public static int getMediaElementSize() {
        return MEDIA_ELEMENT_SIZE;
    }

}
