/*
 * Wraps the two lists of a combined media response so that Gson can fill both in a single parse.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideosAndFotosModel {

    /**
     * The capitalized keys must match the JSON exactly. Either list stays null rather than empty
     * when its key is missing, so callers must check for null.
     */
    @SerializedName("Videos")
    @Expose
    private List<VideoModel> videos = null;
    @SerializedName("Fotos")
    @Expose
    private List<PhotoModel> fotos = null;

    public List<VideoModel> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoModel> videos) {
        this.videos = videos;
    }

    public List<PhotoModel> getFotos() {
        return fotos;
    }

    public void setFotos(List<PhotoModel> fotos) {
        this.fotos = fotos;
    }

}
