/*
 * Gson model of one photo entry: album, page, a position and many coordinate values under their
 * own JSON keys, every one kept as a string. Unlike the other models it has setters, so code can
 * fill or change an entry after parsing.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoModel {
    @SerializedName("jornalID")
    @Expose
    private String jornalID;

    @SerializedName("album")
    @Expose
    private String album;

    @SerializedName("page")
    @Expose
    private String page;

    /**
     * Keys here are "posX" and "posY", not Content's "pos_x" and "pos_y", so the two models cannot
     * share position parsing. A missing key leaves the field null.
     */
    @SerializedName("posX")
    @Expose
    private String posX;

    @SerializedName("posY")
    @Expose
    private String posY;

    /**
     * Each following field takes its JSON key's exact spelling. The values stay as strings, and
     * nothing in this class parses or checks them.
     */
    @SerializedName("iphone5PX")
    @Expose
    private String iphone5PX;

    @SerializedName("iphone5PY")
    @Expose
    private String iphone5PY;

    @SerializedName("iphone5LX")
    @Expose
    private String iphone5LX;

    @SerializedName("iphone5LY")
    @Expose
    private String iphone5LY;

    @SerializedName("iphone4PX")
    @Expose
    private String iphone4PX;

    @SerializedName("iphone4PY")
    @Expose
    private String iphone4PY;

    @SerializedName("iphone4LX")
    @Expose
    private String iphone4LX;

    @SerializedName("iphone4LY")
    @Expose
    private String iphone4LY;

    @SerializedName("ipadPX")
    @Expose
    private String ipadPX;

    @SerializedName("ipadPY")
    @Expose
    private String ipadPY;

    @SerializedName("ipadLX")
    @Expose
    private String ipadLX;

    @SerializedName("ipadLY")
    @Expose
    private String ipadLY;

    /**
     * "unique" is read as a string like the rest, and no code here compares or validates it.
     */
    @SerializedName("unique")
    @Expose
    private String unique;

    /**
     * The url is stored as the server sends it, with nothing in this class adding a base URL to
     * it.
     */
    @SerializedName("url")
    @Expose
    private String url;


    /**
     * Gson fills fields directly by reflection and does not call these setters, so they only
     * matter to code that edits a parsed photo.
     */
    public String getJornalID() {
        return jornalID;
    }

    public void setJornalID(String jornalID) {
        this.jornalID = jornalID;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPosX() {
        return posX;
    }

    public void setPosX(String posX) {
        this.posX = posX;
    }

    public String getPosY() {
        return posY;
    }

    public void setPosY(String posY) {
        this.posY = posY;
    }

    /**
     * Accessors follow their own order rather than the field order, so match them by name when
     * adding a key.
     */
    public String getIpadLX() {
        return ipadLX;
    }

    public void setIpadLX(String ipadLX) {
        this.ipadLX = ipadLX;
    }

    public String getIpadLY() {
        return ipadLY;
    }

    public void setIpadLY(String ipadLY) {
        this.ipadLY = ipadLY;
    }

    public String getIpadPX() {
        return ipadPX;
    }

    public void setIpadPX(String ipadPX) {
        this.ipadPX = ipadPX;
    }

    public String getIpadPY() {
        return ipadPY;
    }

    public void setIpadPY(String ipadPY) {
        this.ipadPY = ipadPY;
    }

    public String getIphone4LX() {
        return iphone4LX;
    }

    public void setIphone4LX(String iphone4LX) {
        this.iphone4LX = iphone4LX;
    }

    public String getIphone4LY() {
        return iphone4LY;
    }

    public void setIphone4LY(String iphone4LY) {
        this.iphone4LY = iphone4LY;
    }

    public String getIphone4PX() {
        return iphone4PX;
    }

    public void setIphone4PX(String iphone4PX) {
        this.iphone4PX = iphone4PX;
    }

    public String getIphone4PY() {
        return iphone4PY;
    }

    public void setIphone4PY(String iphone4PY) {
        this.iphone4PY = iphone4PY;
    }

    public String getIphone5LX() {
        return iphone5LX;
    }

    public void setIphone5LX(String iphone5LX) {
        this.iphone5LX = iphone5LX;
    }

    public String getIphone5LY() {
        return iphone5LY;
    }

    public void setIphone5LY(String iphone5LY) {
        this.iphone5LY = iphone5LY;
    }

    public String getIphone5PX() {
        return iphone5PX;
    }

    public void setIphone5PX(String iphone5PX) {
        this.iphone5PX = iphone5PX;
    }

    public String getIphone5PY() {
        return iphone5PY;
    }

    public void setIphone5PY(String iphone5PY) {
        this.iphone5PY = iphone5PY;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }
}
