/*
 * Pager adapter that shows one image per URL, each loaded with Glide into an inflated slider page.
 * The caller's list is read directly, and each URL also serves as that page's title.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import pt.norvatra.bibliotecadaines.R;

public class GalleryAdapter extends PagerAdapter {

    private Context context;
    private List<String> urls;

    public GalleryAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the URL itself; instantiateItem reads it back from here to load the
        // image.
        return urls.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.slider_photo_item, container, false);
        String item = (String) getPageTitle(position);
        ImageView imageView = layout.findViewById(R.id.imageView);
        // When the URL is null, or the layout has no imageView, the page is still added with no
        // image.
        if (item != null && imageView != null) {
            // An exception thrown while setting up the Glide request is printed, and the page is
            // still added and returned.
            try {
                Glide.with(context)
                        .load(item)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        container.addView(layout);
        // The returned object is the page view itself, which matches the identity check in
        // isViewFromObject and the cast in destroyItem.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
