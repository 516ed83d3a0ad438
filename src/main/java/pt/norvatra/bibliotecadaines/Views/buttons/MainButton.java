/*
 * A Button whose text colour always comes from a colour state list, and which reads an isRed flag
 * from XML; the flag is only stored and returned, and nothing in the class draws from it.
 */
package pt.norvatra.bibliotecadaines.Views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import pt.norvatra.bibliotecadaines.R;

public class MainButton extends Button {

    private boolean mIsRed;

    /**
     * Reads the red flag from the MainButton styleable; the default is false.
     */
    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MainButton,
                0, 0);
        this.setTextColor(getResources().getColorStateList(R.drawable.btn_text_color_states));
        try {
            mIsRed = attributes.getBoolean(R.styleable.MainButton_isRed, false);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the flag fails.
            attributes.recycle();
        }
    }

    public boolean getIsRed() {
        return mIsRed;
    }

    public void setIsRed(boolean isRed) {
        this.mIsRed = isRed;
    }
}
