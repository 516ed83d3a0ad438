/*
 * Shows a five-slide introduction in a ViewPager and hides the close control while the
 * presentation has not yet been marked as seen. The adapter receives two parallel lists, so slide
 * i gets title i and drawable i. A long toast about checking data is shown on every launch.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Views.ViewPagerAdapterApresentation;

public class ApresentationActivity extends GlobalNewsstandActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apresentation);

        ArrayList<String> idTitleSlides = new ArrayList<>();
        idTitleSlides.add(getString(R.string.string_slide_um));
        idTitleSlides.add(getString(R.string.string_slide_dois));
        idTitleSlides.add(getString(R.string.string_slide_tres));
        idTitleSlides.add(getString(R.string.string_slide_quatro));
        idTitleSlides.add(getString(R.string.string_slide_cinco));

        // Must keep the same length and order as idTitleSlides, because the adapter pairs the two
        // lists by index.
        ArrayList<Integer> idDrawableSlides = new ArrayList<>();
        idDrawableSlides.add(R.drawable.oldmi_img_logo);
        idDrawableSlides.add(R.drawable.apresentation_1);
        idDrawableSlides.add(R.drawable.apresentation_2);
        idDrawableSlides.add(R.drawable.apresentation_3);
        idDrawableSlides.add(R.drawable.oldmi_img_logo);

        ViewPager viewPager = findViewById(R.id.vp_apresentation);
        viewPager.setAdapter(new ViewPagerAdapterApresentation(this, idDrawableSlides, idTitleSlides));

        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first run and the close
        // control starts invisible.
        boolean firstRun = preferences.getBoolean("apresentation", true);

        if (firstRun) {
            findViewById(R.id.fecha).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.fecha).setVisibility(View.VISIBLE);
        }

        Toast.makeText(this, getString(R.string.string_data_check), Toast.LENGTH_LONG).show();
    }

    private long mLastClickTime = 0;

    public void close(View view) {
        // Debounces taps: a second tap less than 1000 ms after an accepted one returns early, so
        // finish runs only once. For example, taps at 5000 ms and 5400 ms accept only the first.
        // The first tap always passes because mLastClickTime starts at 0.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        finish();
    }
}
