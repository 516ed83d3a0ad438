/*
 * Shows a purchase offer for one Issue. The title is the subscribe string followed by the issue
 * title. The description and main button text come from string resources whose ${price} and
 * ${contentType} placeholders are filled from the issue. Clicks go to the callback with the issue
 * and a code: 1 for the purchase button and 3 for cancel.
 */
package pt.norvatra.bibliotecadaines.PopUps;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.OnPurchaseDialogButtonPressed;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public class PurchaseDialog extends Dialog implements View.OnClickListener {

    private OnPurchaseDialogButtonPressed mOnPurchaseDialogButtonPressed;
    private Issue mIssue;

    public PurchaseDialog(@NonNull Context context, OnPurchaseDialogButtonPressed onPurchaseDialogButtonPressed, Issue issue) {
        super(context, R.style.CustomDialogTheme);
        mOnPurchaseDialogButtonPressed = onPurchaseDialogButtonPressed;
        mIssue = issue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscribe);

        Button btnSubscribeEdition = findViewById(R.id.button1);
        Button btnCancel = findViewById(R.id.button3);

        TextView titleView = findViewById(R.id.textView1);
        TextView description = findViewById(R.id.textView2);

        btnSubscribeEdition.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        titleView.setText(getContext().getString(R.string.subscribe) + " " + mIssue.getTitle());


        String contentType = mIssue.getContentType();
        String contentTypeMessage;
        // Maps the content type to a Portuguese noun phrase, so "magazine" gives "esta revista".
        // Any other value falls to "esta edição", while a null type throws NullPointerException
        // because this is a String switch.
        switch (contentType) {
            case "book":
                contentTypeMessage = "este livro";
                break;
            case "magazine":
                contentTypeMessage = "esta revista";
                break;
            case "newspaper":
                contentTypeMessage = "este jornal";
                break;
            default:
                contentTypeMessage = "esta edição";
                break;

        }

        String price = "?";
        if(mIssue != null) {
            price = mIssue.getPrice();
        }

        try {
            // String.replace swaps every literal occurrence, so a template "${price} for
            // ${contentType}" with price "3.99" and type "book" becomes "3.99 for este livro".
            description.setText(getContext().getString(R.string.subscribeDescription).replace("${price}", price).replace("${contentType}", contentTypeMessage));
            btnSubscribeEdition.setText(getContext().getString(R.string.purchaseEdition).replace("${price}", price).replace("${contentType}", contentTypeMessage));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERRO", "INVALID STRING OR PRICE MISSING");
        }

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {

        if(view == findViewById(R.id.button1)) {
            // The issue is passed back so the listener knows which edition was chosen; 1 and 3 are
            // the only codes sent.
            mOnPurchaseDialogButtonPressed.onPurchaseDialogButtonPressed(mIssue, 1);

        } else if(view == findViewById(R.id.button3)) {
            mOnPurchaseDialogButtonPressed.onPurchaseDialogButtonPressed(mIssue, 3);
        }
    }
}
