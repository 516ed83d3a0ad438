/*
 * Holds one media item of a page exactly as received, with every field kept as a string. Values
 * are converted only when read. The type becomes a ContentType by a case-insensitive name match.
 * The page id and position are parsed to ints on each getter call.
 */
package pt.norvatra.bibliotecadaines.Activities.model;

import java.util.List;

import pt.norvatra.bibliotecadaines.Util.ContentType;

/**
 * One media item of an issue page, as the content service sends it: numbers stay text until read.
 */
public class MediaContent {
    private final String type;
    private final String id;
    private final String pageId;
    private final String title;
    private final String path;
    private final String posX;
    private final String posY;
    private final List<String> paths;

    public MediaContent(String type, String id, String pageId, String title, String path, String posX, String posY, List<String> paths) {
        this.type = type;
        this.id = id;
        this.pageId = pageId;
        this.title = title;
        this.path = path;
        this.posX = posX;
        this.posY = posY;
        this.paths = paths;
    }

    /**
     * The type text in any case, or null when it names no ContentType.
     */
    public ContentType getType() {
        if (type != null) {
            // Scans the enum constants in order, so "video" or "VIDEO" both give VIDEO; text that
            // matches none falls through to null.
            for (ContentType contentType : ContentType.values()) {
                if (contentType.name().equalsIgnoreCase(type)) {
                    return contentType;
                }
            }
        }
        return null;
    }

    public int getPageId() {
        // Parsed on every call, so null or non-numeric text throws NumberFormatException here
        // rather than at construction.
        return Integer.parseInt(pageId);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getPosX() {
        // Parsed like the page id, so a bad position fails only when it is read.
        return Integer.parseInt(posX);
    }

    public int getPosY() {
        return Integer.parseInt(posY);
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public String toString() {
        return type + " " + id + " on page " + pageId;
    }
}
