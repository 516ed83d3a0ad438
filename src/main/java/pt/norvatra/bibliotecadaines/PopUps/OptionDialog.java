/*
 * Shows the settings menu dialog. The brand logo is hidden, five text entries use this dialog as
 * their click listener, and touching outside cancels it. The intro entry opens
 * ApresentationActivity and cancels the dialog. The policies entry opens the privacy policy
 * address in a browser and leaves the dialog open. The clear and restore entries both call the
 * same callback, and cancel only cancels.
 */
package pt.norvatra.bibliotecadaines.PopUps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import pt.norvatra.bibliotecadaines.Activities.ApresentationActivity;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.OnClearButtonPressed;

public class OptionDialog extends Dialog implements View.OnClickListener {

    private static final String PRIVACY_POLICY = "https://publisher.example/projeto/livros/politica-privacidade";
    /**
     * Called for both the clear and restore entries; onClick uses it without a null check, so it
     * must be non-null.
     */
    private OnClearButtonPressed mOnClearPressed;

    public OptionDialog(@NonNull Context context, OnClearButtonPressed onClearPressed) {
        super(context, R.style.CustomDialogTheme);
        mOnClearPressed = onClearPressed;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_options_layout);

View logoIv = findViewById(R.id.ivBrandLogo);

// The logo is hidden on every creation, so the layout must contain ivBrandLogo or this call
// throws.
logoIv.setVisibility(View.GONE);

        TextView introBtn = findViewById(R.id.btnIntro);
        TextView policiesBtn = findViewById(R.id.btnPolicies);
        TextView clearBtn = findViewById(R.id.btnClear);
        TextView restoreBtn = findViewById(R.id.btnRestore);
        TextView cancelBtn = findViewById(R.id.btnCancel);

        introBtn.setOnClickListener(this);
        policiesBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        restoreBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        if(view == findViewById(R.id.btnIntro)) {
            Intent intent = new Intent(getContext(), ApresentationActivity.class);
            getContext().startActivity(intent);
            cancel();
        } else if(view == findViewById(R.id.btnPolicies)) {
            Uri uri = Uri.parse(PRIVACY_POLICY);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(browserIntent);
        } else if(view == findViewById(R.id.btnClear)) {
            mOnClearPressed.onClearPressed();
        } else if(view == findViewById(R.id.btnRestore)) {
            // Restore reports through the clear callback too, so the listener cannot tell the two
            // entries apart.
            mOnClearPressed.onClearPressed();
        } else if(view == findViewById(R.id.btnCancel)) {
            cancel();
        }
    }
}
