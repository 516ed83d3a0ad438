/*
 * Builds the same subscription offer as the purchase dialog from the same layout, filling the
 * title, description and button text from an Issue's title, price and content type. It differs in
 * two ways: clicks report only a code, 1 for the offer button and 3 for cancel, without the issue,
 * and the text filling has no exception handling.
 */
package pt.norvatra.bibliotecadaines.PopUps;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.OnSubscribeDialogButtonPressed;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public class SubscribeDialog extends Dialog implements View.OnClickListener {

    private OnSubscribeDialogButtonPressed mOnSubscribeDialogButtonPressed;
    /**
     * Read during onCreate, so it must be non-null before the dialog is shown.
     */
    private Issue mIssue;

    public SubscribeDialog(@NonNull Context context, OnSubscribeDialogButtonPressed onSubscribeDialogButtonPressed, Issue issue) {
        super(context, R.style.CustomDialogTheme);
        mOnSubscribeDialogButtonPressed = onSubscribeDialogButtonPressed;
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
        // Same mapping as in the purchase dialog: "newspaper" becomes "este jornal", unknown types
        // become "esta edição", and a null type throws.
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

        // A null price is not caught here, so replace throws and onCreate fails.
        description.setText(getContext().getString(R.string.subscribeDescription).replace("${price}", mIssue.getPrice()).replace("${contentType}", contentTypeMessage));
        btnSubscribeEdition.setText(getContext().getString(R.string.purchaseEdition).replace("${price}", mIssue.getPrice()).replace("${contentType}", contentTypeMessage));

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {

        if(view == findViewById(R.id.button1)) {
            // Only the code is sent, so the listener must keep its own reference to the issue.
            mOnSubscribeDialogButtonPressed.onSubscribeDialogButtonPressed(1);

        } else if(view == findViewById(R.id.button3)) {
            mOnSubscribeDialogButtonPressed.onSubscribeDialogButtonPressed(3);
        }
    }
}
