/*
 * Gson model for one item inside a typed content group, read-only once parsed. Values that look
 * numeric, such as the ids and positions, stay as JSON strings, so callers parse them themselves.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Content {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("page_id")
    @Expose
    private String pageId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("path")
    @Expose
    private String path;
    /**
     * A list sits beside the single path, and either one stays null when the server omits its key.
     */
    @SerializedName("paths")
    @Expose
    private List<String> paths;
    @SerializedName("pos_x")
    @Expose
    private String posX;
    @SerializedName("pos_y")
    @Expose
    private String posY;

    public String getId() {
        return id;
    }

    public String getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getPosX() {
        return posX;
    }

    public String getPosY() {
        return posY;
    }

    public List<String> getPaths() {
        return paths;
    }
}
