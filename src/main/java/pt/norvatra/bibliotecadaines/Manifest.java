/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package pt.norvatra.bibliotecadaines;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pt.norvatra.bibliotecadaines.permission.C2D_MESSAGE";
    }
}
