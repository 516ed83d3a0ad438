package pt.norvatra.bibliotecadaines.Views.PageView;

/**
 * This class provides all constants occurred in activities
 *
 */
class Constants {

    /**
     * A key to store page animation mode in shared preference
     */
    final static String PREF_PAGE_MODE = "PageMode";

    /**
     * A key to store mesh pixels in shared preference
     */
    final static String PREF_MESH_PIXELS = "MeshPixels";

    /**
     * A key to store animation duration in shared preference
     */
    final static String PREF_DURATION = "Duration";


}
