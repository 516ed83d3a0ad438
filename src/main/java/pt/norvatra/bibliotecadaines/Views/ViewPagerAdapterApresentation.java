/*
 * Pager adapter for an introductory slideshow: each page pairs an image resource with a text from
 * two parallel lists indexed by position. ViewPager calls instantiateItem to inflate and attach a
 * page, and destroyItem to detach it, using the returned view itself as the page key. The last
 * page shows a start button that records in shared preferences that the presentation was seen and
 * then opens the main activity.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pt.norvatra.bibliotecadaines.Activities.MainActivity;
import pt.norvatra.bibliotecadaines.R;

public class ViewPagerAdapterApresentation extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<Integer> mImageSlides;
    private ArrayList<String> mTextSlides;

    public ViewPagerAdapterApresentation(Context context, ArrayList<Integer> mImageSlides, ArrayList<String> mTextSlides) {

        this.context = context;
        this.mImageSlides = mImageSlides;
        this.mTextSlides = mTextSlides;
    }

    @Override
    public int getCount() {

        // The page count comes from the image list alone, so the text list must be at least as
        // long or mTextSlides.get(position) fails.
        return mImageSlides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_layout_apresentation, null);

        ImageView imageViewSlider = view.findViewById(R.id.iv_image_slide);
        imageViewSlider.setImageResource(mImageSlides.get(position));

        TextView textViewSlide = view.findViewById(R.id.tv_text_slide);
        textViewSlide.setText(mTextSlides.get(position));

        // The button is shown only on the page whose position is the last index of the text list;
        // when both lists have equal length that is the final slide.
        if(position == mTextSlides.size() - 1) {

            Button btnComecar = view.findViewById(R.id.btn_comecar);
            btnComecar.setVisibility(View.VISIBLE);

            btnComecar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Stores false under "apresentation" in the private "pref" file; apply writes
                    // it asynchronously.
                    editor.putBoolean("apresentation", false);
                    editor.apply();

                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        ViewPager viewPagerCustom = (ViewPager) container;
        // The view must be added to the container before it is returned, because ViewPager matches
        // pages back to it only through isViewFromObject.
        viewPagerCustom.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ViewPager viewPagerCustom = (ViewPager) container;
        View view = (View) object;
        viewPagerCustom.removeView(view);
    }
}
