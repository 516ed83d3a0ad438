package pt.norvatra.bibliotecadaines.Util;

/**
 * Kind of media placed on a page. The names travel as text between screens.
 */
public enum ContentType {
    IMAGE,
    VIDEO,
    GALLERY,
    URL,
    TEXT
}
