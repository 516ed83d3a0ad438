/*
 * Builds and shows a dialog that previews one Issue. It shows a cover, availability date,
 * description, page count and price, and an action button whose icon, background and label follow
 * the issue's state. Each call to invoke inflates a new view and creates a new dialog. The button
 * passes the issue and the button view to the IssueClickedListener and does not dismiss the
 * dialog. After the dialog is shown, its window is resized as a share of the screen, depending on
 * orientation.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.Views.grid.IssueClickedListener;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public class IssuePreviewDialog {
    private final Issue issue;
    private Context mContext;
    private IssueClickedListener mIssueClickedListener;

    public IssuePreviewDialog(final Context context, Issue issue, IssueClickedListener issueClickedListener) {
        this.issue = issue;
        this.mContext = context;
        this.mIssueClickedListener = issueClickedListener;
    }

    public void invoke() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_issue_view, null);
        final ImageView img = view.findViewById(R.id.dialogImg);
        final TextView txt = view.findViewById(R.id.dialogTxt);

        ImageView imageView = view.findViewById(R.id.btnImageView);
        final TextView btnTextAction = view.findViewById(R.id.btnTextAction);
        final RelativeLayout btnAction = view.findViewById(R.id.btnIssueAction);

        String title, subtitle = "", date = "";

        // The first letter is upper-cased and the rest kept, so "revista" becomes "Revista". A
        // null or empty title gives "".
        title = issue.getTitle() != null && !issue.getTitle().isEmpty() ? issue.getTitle().substring(0, 1).toUpperCase() + issue.getTitle().substring(1) : "";

        if (issue.getSubtitle() != null && !issue.getSubtitle().isEmpty())
            subtitle = issue.getSubtitle().substring(0, 1).toUpperCase() + issue.getSubtitle().substring(1);

        if (issue.getDate() != null && !issue.getDate().isEmpty()) {
            // The three dash-separated parts are reversed, so "x-y-z" becomes "z-y-x". A date with
            // fewer than two dashes throws ArrayIndexOutOfBoundsException.
            String[] splitDate = issue.getDate().split("-");
            date = String.format("%s-%s-%s", splitDate[2], splitDate[1], splitDate[0]);
        }

        if (issue.getCover() != null && !issue.getCover().isEmpty()) {
            // The cover field is completed into a full URL by NewsstandSingleton before it is
            // loaded.
            String url = NewsstandSingleton.getInstance().getCompleteUrl(issue.getCover());
            // The cover is center-cropped first and then given rounded corners with an 8 px
            // radius, so the corners apply to the cropped image.
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8));
            Glide.with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(img);
        }

        // The date and description text is set only when the issue has a non-empty subtitle;
        // otherwise txt keeps what the layout defines.
        if (issue.getSubtitle() != null && !issue.getSubtitle().isEmpty())
            txt.setText(Html.fromHtml("<small><b>Disponível desde  " + date + "</b></small><br/><br/>" + issue.getDescription() + "<br>"));

        TextView tvPages = view.findViewById(R.id.tvIssuePages);
        TextView tvPrice = view.findViewById(R.id.tvIssuePrice);
        tvPages.setText(Html.fromHtml("<b>" + issue.getnumberPages() + " Páginas</b>"));
        // The price line is shown only in the AVALIABLE_TO_PURCHASE state and is hidden in every
        // other state.
        if (issue.getIssueState() != IssueState.AVALIABLE_TO_PURCHASE) {
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setText(Html.fromHtml("<b>" + issue.getPrice() + "€ </b>"));
        }


        // Each case sets the same four things: icon, button background, label and white label
        // colour. A state not listed here leaves the layout's defaults.
        switch (issue.getIssueState()) {
            case DOWNLOADABLE:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_free));
                btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.btn_issue_states));
                btnTextAction.setText(mContext.getResources().getString(R.string.download));
                btnTextAction.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                break;
            case AVAILABLE_TO_READ:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_read));
                btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.btn_issue_available_states));
                btnTextAction.setText(mContext.getResources().getString(R.string.watch));
                btnTextAction.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                break;
            case NEEDS_SUBSCRIPTION:
                // A subscription issue of type "free" gets the free icon and the available
                // background. Any other type is shown like a purchase, with the subscribe label
                // and the price.
                if (issue.getType().equals("free")) {
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_free));
                    btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.btn_issue_available_states));
                    btnTextAction.setText(mContext.getResources().getString(R.string.free));
                    btnTextAction.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                } else {
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_buy));
                    btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.btn_issue_states));
                    // The label is the subscribe string, a space, the price and "€", for example
                    // "<subscribe> 2.5€".
                    btnTextAction.setText(mContext.getResources().getString(R.string.subscribe) + " " + issue.getPrice() + "€");
                    btnTextAction.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                }
                break;
            case AVALIABLE_TO_PURCHASE:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_buy));
                btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.btn_issue_states));
                btnTextAction.setText(mContext.getResources().getString(R.string.subscribe) + " " + issue.getPrice() + "€");
                btnTextAction.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                break;
        }


        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme);
        // A custom title view replaces the builder's default title, so the text colour, size,
        // padding and font can be set.
        TextView titleView = new TextView(mContext);
        titleView.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkerGrey));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        param.setMargins(20, 20, 20, 0);
        titleView.setPadding(20, 30, 20, 0);
        // Resources.getFont exists only from API 26. On earlier versions the title keeps the
        // default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            titleView.setTypeface(mContext.getResources().getFont(R.font.nunito_light), Typeface.BOLD);
        }
        titleView.setLayoutParams(param);

        titleView.setText(title);

        builder.setCustomTitle(titleView);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The issue and the button view are handed to the listener. What happens next is
                // up to the listener, since the dialog stays open.
                mIssueClickedListener.onIssueClicked(issue, btnAction);
            }
        });

        dialog.show();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied and only width and height are changed, so every
        // other attribute is kept.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // For example, a 1920x1080 landscape screen gives a 1152x756 dialog. In portrait only the
        // height changes, to half the screen height.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (width * .6f);
            layoutParams.height = (int) (height * .7f);
        } else {
            layoutParams.height = (int) (height * .5f);
        }
        dialog.getWindow().setAttributes(layoutParams);
    }
}
