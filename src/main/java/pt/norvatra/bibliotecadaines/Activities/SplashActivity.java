/*
 * Shows a splash screen styled for the current app mode, then after one second opens either the
 * presentation screen or the main screen and closes itself. The choice comes from the
 * "apresentation" boolean in the private "pref" preferences, which defaults to true. The activity
 * also stores itself as the singleton's current activity before the delay starts.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.AppType;

public class SplashActivity extends GlobalNewsstandActivity {

    // Splash screen timer
    private final int SPLASH_DISPLAY_LENGTH = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        // Styling runs right after setContentView because it looks up the splash and background
        // image views.
        setLayoutByApp();

        NewsstandSingleton.getInstance().currentActivity = this;

        final SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();

        // Open the next screen after the splash delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing key reads as true, so the presentation screen opens on first launch.
                // This branch does not write the flag.
                if (pref.getBoolean("apresentation", true)) {
                    Intent mainIntent = new Intent(SplashActivity.this, ApresentationActivity.class);
                    startActivity(mainIntent);
                    // Finishing removes the splash from the back stack, so pressing back from the
                    // next screen does not return to it.
                    finish();
                }
                else{
                    // This branch writes the flag as false before opening the main screen.
                    edit.putBoolean("apresentation", false);
                    edit.apply();
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Each app mode loads its own logo through Glide and sets its background colour. From API 26
     * that colour is built from the AppType's Color components; older versions use a colour
     * resource. Modes without a case keep the layout's defaults.
     */
    private void setLayoutByApp() {
        AppType appType = NewsstandSingleton.getInstance().appMode;

        ImageView splashView = findViewById(R.id.splashscreen);
        ImageView backgroundView = findViewById(R.id.background);

        switch (appType) {
            case OS_LIVROS_DA_MARIA_INES:
                Glide.with(this)
                        .load(R.drawable.oldmi_img_logo)
                        .apply(new RequestOptions())
                        .into(splashView);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    backgroundView.setBackgroundColor(Color.rgb(
                            appType.mainColor().red(),
                            appType.mainColor().green(),
                            appType.mainColor().blue()));
                else
                    backgroundView.setBackgroundColor(getResources().getColor(R.color.colorMain));
                break;
            case JORNAL_O_BENFICA:
                Glide.with(this)
                        .load(R.drawable.img_splash_logo)
                        .apply(new RequestOptions())
                        .into(splashView);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    backgroundView.setBackgroundColor(Color.rgb(
                            appType.mainColor().red(),
                            appType.mainColor().green(),
                            appType.mainColor().blue()));
                else
                    backgroundView.setBackgroundColor(getResources().getColor(R.color.splashColor));

        }
    }
}
