/*
 * Declares an empty class with no fields or methods.
 */
package pt.norvatra.bibliotecadaines.Lazyload;

public class ImageLoader {
}
