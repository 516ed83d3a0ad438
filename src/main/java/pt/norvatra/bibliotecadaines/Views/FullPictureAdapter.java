/*
 * Pages through the files of one folder under the app's downloaded-issues directory; init lists
 * and sorts them once, at construction. Each page loads its file with Glide as an image, and a
 * file whose extension is mp4 gets a visible VideoView instead. In landscape each page is half the
 * pager width, so two pages sit side by side. setPrimaryItem records the shown page's VideoView
 * and file and starts or pauses the videos of the pages laid out. startVideo and playVideo use
 * that recorded state, so setPrimaryItem must have run first.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;

import pt.norvatra.bibliotecadaines.Filetasks.NewsstandFileUtils;
import pt.norvatra.bibliotecadaines.Imagezoom.ImageViewTouch;
import pt.norvatra.bibliotecadaines.Imagezoom.ImageViewTouchBase;
import pt.norvatra.bibliotecadaines.R;

public class FullPictureAdapter extends PagerAdapter {

    private Activity _activity;
    private String folder;
    private Context mContext;
    /**
     * The VideoView of the page the pager shows (its primary item), set in setPrimaryItem.
     */
    private VideoView videoView;
    /**
     * File of the page the pager shows; playVideo replays this file.
     */
    private File f;

    // constructor
    public FullPictureAdapter(Activity activity, String folder, Context mContext) {
        this._activity = activity;
        this.mContext = mContext;
        this.folder = folder;

        // files is filled here, and getCount and instantiateItem depend on it.
        this.init(folder);
    }

    @Override
    public int getCount() {
        // listFiles returns null when the folder cannot be listed, and the pager then shows no
        // pages.
        return files == null ? 0 : files.length;
    }

    @Override
    public float getPageWidth(int position) {
        if (_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return super.getPageWidth(position);
        } else {
            // Half the pager width per page, so in landscape page n and page n+1 are visible
            // together.
            return 0.5F;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Folder contents sorted by path, indexed by page position in both instantiateItem and
     * setPrimaryItem.
     */
    private File[] files;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) _activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.item_full_picture, container, false);

        final ImageViewTouch imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        VideoView videoView = viewLayout.findViewById(R.id.videoView);

        imgDisplay.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            // Even positions get a positive left padding and odd positions a negative one, which
            // shifts their images in opposite directions.
            if (position % 2 == 0) {
                imgDisplay.setPadding(43, 0, 0, 0);
            } else {
                imgDisplay.setPadding(-43, 0, 0, 0);
            }



        final Button btnClose = viewLayout.findViewById(R.id.btnClose);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        File f = files[position];


        // The extension is the text after the last dot. For example, "p3.mp4" splits into ["p3",
        // "mp4"] and gives "mp4". A path with no dot yields the whole path.
        String[] parts = f.toString().split("\\.");
        String part = parts[parts.length - 1];
        Log.d("Extention", "Extention: " + part);

        if (f != null) {
            if (f.exists()) {
                Glide.with(mContext).load(f).into(imgDisplay);
            }
        }
        // For video the image view is hidden; playback starts once the page is shown
        // (setPrimaryItem). Keep-screen-on stops the display sleeping during playback.
        if (part.equals("mp4")) {

            Uri videoUri = Uri.fromFile(f);
            Log.d("File", "File: " + f.toString());
            videoView.setVideoURI(videoUri);
            imgDisplay.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            videoView.setKeepScreenOn(true);
        }

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Touch", "A imagem foi tocada");
                // Each tap on the image toggles the close button between hidden (alpha 0) and
                // shown (alpha 1).
                if (btnClose.getAlpha() > 0f) btnClose.setAlpha(0f);
                else btnClose.setAlpha(1f);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _activity.finish();
            }
        });

        // The tag holds the page position; setPrimaryItem reads it back as an Integer to decide
        // which videos play.
        viewLayout.setTag(position);
        container.addView(viewLayout);

        return viewLayout;
    }

    public void startVideo() {
        videoView.start();

    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // This sets the field, not the local of the same name in instantiateItem, so that
        // startVideo and playVideo act on the page now shown.
        videoView = ((View) object).findViewById(R.id.videoView);
        f = files[position];
        // Only the videos of the shown pages play: this one, and in landscape the facing one.
        // Pages built ahead or left behind stay paused.
        int lastShown = getPageWidth(position) < 1 ? position + 1 : position;
        for (int i = 0; i < container.getChildCount(); i++) {
            View page = container.getChildAt(i);
            VideoView video = page.findViewById(R.id.videoView);
            int pagePosition = (Integer) page.getTag();
            // Pages showing an image keep their VideoView hidden, so they are skipped.
            if (video.getVisibility() != View.VISIBLE)
                continue;
            if (pagePosition < position || pagePosition > lastShown)
                video.pause();
            else if (!video.isPlaying())
                video.start();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    private void init(String folder) {

        // Context.getDir returns the private app directory with this name and creates it if it is
        // missing.
        ContextWrapper cw = new ContextWrapper(mContext);
        File directory = cw.getDir(NewsstandFileUtils.ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);

        String nameOfFolder = directory.toString() + "/" + folder + "/";
        Log.d("Message", nameOfFolder);
        File directorys = new File(nameOfFolder);

        files = directorys.listFiles();

        if (files != null && files.length > 0) {
            // Files sort by path string, character by character, so "a10" comes before "a2". The
            // page order follows this order.
            Arrays.sort(files);
            for (File f : files) {
                if (!f.isDirectory()) {
                    Log.d("File: ", f.toString());
                }

            }
        } else Log.i("FullPictureAdapter", "Error getting files list");
    }

    /**
     * Restarts playback of the shown page's file in its VideoView.
     */
    public void playVideo() {
        // Stopping before the URI is set again makes the clip restart from its beginning, not
        // resume.
        videoView.stopPlayback();

        Uri videoUri = Uri.fromFile(f);
        videoView.setVideoURI(videoUri);
        videoView.start();
    }
}
