/*
 * A text view that loads its typeface from the Nunito-Light.ttf asset in each of its three
 * constructors. Views inflated from XML and views created in code therefore get the same font.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextViewApresentation extends AppCompatTextView {
    public CustomTextViewApresentation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Nunito-Light.ttf"));
    }

    public CustomTextViewApresentation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Nunito-Light.ttf"));
    }

    public CustomTextViewApresentation(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Nunito-Light.ttf"));
    }
}
