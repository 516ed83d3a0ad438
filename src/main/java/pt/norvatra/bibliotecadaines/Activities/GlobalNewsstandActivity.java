/*
 * Base activity that records each newly created activity as the singleton's currentActivity. The
 * singleton then uses it as the context for its database and file helpers.
 */
package pt.norvatra.bibliotecadaines.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;

public class GlobalNewsstandActivity extends AppCompatActivity {

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsstandSingleton.getInstance().currentActivity = this;
    }
}
