/*
 * Feeds the RecyclerView of issues straight from the list in NewsstandSingleton, read on every
 * call rather than copied. onCreateViewHolder inflates an issue_item row into the inner holder,
 * and onBindViewHolder fills in the cover, title, date, progress and the action button for the
 * issue's state. btnHandlerChanges applies the button look that every state shares. Taps go out
 * through IssueClickedListener, either straight from the action button or through the preview
 * dialog opened from the cover. updateIssueProgress lets download code refresh one visible row in
 * place, finding its index by matching the issue's pages value.
 */
package pt.norvatra.bibliotecadaines.Views.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.Views.IssuePreviewDialog;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public class RecyclerIssuesAdapter extends RecyclerView.Adapter<RecyclerIssuesAdapter.IssueViewHolder> {

    /**
     * Used for Glide loads, resource lookups and building the preview dialog.
     */
    private final Context mContext;
    private final IssueClickedListener mIssueClickedListener;

    /**
     * Returns null instead of throwing when the shared list is null or empty, the position is at
     * or past its end, or the entry itself is null; onBindViewHolder shows a placeholder row for
     * that null. Example: with a list of 3, position 3 gives null.
     */
    private Issue getItem(int position) {
        if (NewsstandSingleton.getInstance().issues == null || NewsstandSingleton.getInstance().issues.isEmpty() || position >= NewsstandSingleton.getInstance().issues.size() || NewsstandSingleton.getInstance().issues.get(position) == null) {
            return null;
        } else {
            return NewsstandSingleton.getInstance().issues.get(position);
        }
    }

    @NonNull
    @Override
    public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.issue_item, parent, false);
        return new IssueViewHolder(v);
    }


    /**
     * Calls lookForExistingIssues on the singleton's file utilities each time an adapter is built,
     * before any row can be bound.
     */
    public RecyclerIssuesAdapter(Context mContext, IssueClickedListener issueClickedListener) {
        this.mContext = mContext;
        mIssueClickedListener = issueClickedListener;
        NewsstandSingleton.getInstance().getNewsstandFileUtils().lookForExistingIssues();
    }

    @Override
    public void onBindViewHolder(@NonNull IssueViewHolder holder, int position) {
        // Final because both click listeners below capture it.
        final Issue issue = getItem(position);

        // A null issue (see getItem) gets the placeholder of the else branch.
        if ((holder.imageView) != null && issue != null) {

            if (issue != null) {
                String coverLink = issue.getCover();
                // Only a non-empty cover path is made into a full URL by getCompleteUrl and loaded
                // by Glide, center-cropped and then given 8-pixel rounded corners.
                if (coverLink != null && !coverLink.isEmpty()) {
                    coverLink = NewsstandSingleton.getInstance().getCompleteUrl(coverLink);
                    RequestOptions requestOptions = new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(8));

                    Glide.with(mContext).load(coverLink).apply(requestOptions).into(holder.imageView);
                } else {
                    // A recycled view drops the cover of the issue it showed before.
                    Glide.with(mContext).clear(holder.imageView);
                    holder.imageView.setImageResource(R.drawable.oldmi_loading_placeholder);
                }
            }

            holder.titleTextView.setText(issue.getTitle());

            // Reverses the order of the dash-separated parts, so a value "a-b-c" is shown as
            // "c-b-a"; the value must have at least three parts for parts[2] to exist.
            if (issue.getDate() != null && !issue.getDate().isEmpty()) {
                String[] parts = issue.getDate().split("-");
                holder.dateTextView.setText(String.format("%s-%s-%s", parts[2], parts[1], parts[0]));
            } else {
                holder.dateTextView.setText("");
            }

            // A downloading issue shows the bar and a percent label, for example progress 45 gives
            // "45%" through the %s%% format, and its cover is dimmed to 0.8 alpha.
            if (issue.getIssueState().equals(IssueState.DOWNLOADING)) {

                holder.pbDownload.setProgress(issue.getDownloadProgress());
                holder.pbDownload.setVisibility(View.VISIBLE);
                holder.progressBarText.setVisibility(View.VISIBLE);
                holder.progressBarText.setText(String.format("%s%%", issue.getDownloadProgress().toString()));
                holder.imageView.setAlpha(0.8f);

                btnHandlerChanges(holder,
                        0.8f,
                        mContext.getResources().getDrawable(R.drawable.icon_free),
                        mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                        mContext.getResources().getColor(R.color.colorWhite),
                        mContext.getResources().getString(R.string.isdownloading));

            } else {
                // Hides progress views that a recycled row may still show from an issue bound to
                // it earlier.
                holder.pbDownload.setVisibility(View.INVISIBLE);
                holder.progressBarText.setVisibility(View.INVISIBLE);

                // Each case below passes alpha 1.0, which undoes a cover dimmed by an earlier
                // downloading binding of this row, and picks the icon, background and label for
                // the state.
                switch (issue.getIssueState()) {
                    case DOWNLOADING:
                        holder.pbDownload.setProgress(issue.getDownloadProgress());
                        holder.pbDownload.setVisibility(View.VISIBLE);

                        btnHandlerChanges(holder,
                                1.0f,
                                mContext.getResources().getDrawable(R.drawable.icon_free),
                                mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                                mContext.getResources().getColor(R.color.colorWhite),
                                mContext.getResources().getString(R.string.isdownloading));
                        break;
                    case DOWNLOADABLE:
                        btnHandlerChanges(holder,
                                1.0f,
                                mContext.getResources().getDrawable(R.drawable.icon_free),
                                mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                                mContext.getResources().getColor(R.color.colorWhite),
                                mContext.getResources().getString(R.string.download));
                        break;
                    case NOT_AVAILABLE:
                        btnHandlerChanges(holder,
                                1.0f,
                                mContext.getResources().getDrawable(R.drawable.icon_free),
                                mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                                mContext.getResources().getColor(R.color.colorWhite),
                                mContext.getResources().getString(R.string.not_available));
                        break;
                    case INCOMPLETE_DOWNLOAD:
                        btnHandlerChanges(holder,
                                1.0f,
                                mContext.getResources().getDrawable(R.drawable.icon_free),
                                mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                                mContext.getResources().getColor(R.color.colorWhite),
                                mContext.getResources().getString(R.string.download));
                        break;
                    case AVAILABLE_TO_READ:
                        btnHandlerChanges(holder,
                                1.0f,
                                mContext.getResources().getDrawable(R.drawable.icon_read),
                                mContext.getResources().getDrawable(R.drawable.btn_issue_available_states),
                                mContext.getResources().getColor(R.color.colorWhite),
                                mContext.getResources().getString(R.string.watch));
                        break;
                    case NEEDS_SUBSCRIPTION:
                        // The free type gets the free label on the available background; any other
                        // type shows the subscribe label and the price, so a price of 2.5 gives
                        // the subscribe text followed by " 2.5€".
                        if (issue.getType().equals("free")) {
                            btnHandlerChanges(holder,
                                    1.0f,
                                    mContext.getResources().getDrawable(R.drawable.icon_free),
                                    mContext.getResources().getDrawable(R.drawable.btn_issue_available_states),
                                    mContext.getResources().getColor(R.color.colorWhite),
                                    mContext.getResources().getString(R.string.free));
                        } else {
                            btnHandlerChanges(holder,
                                    1.0f,
                                    mContext.getResources().getDrawable(R.drawable.icon_buy),
                                    mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                                    mContext.getResources().getColor(R.color.colorWhite),
                                    mContext.getResources().getString(R.string.subscribe) + " " + issue.getPrice() + "€");
                        }
                        break;
                    // Uses the same buy icon, background and price label as a non-free issue that
                    // needs a subscription.
                    case AVALIABLE_TO_PURCHASE:
                        btnHandlerChanges(holder,
                                1.0f,
                                mContext.getResources().getDrawable(R.drawable.icon_buy),
                                mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                                mContext.getResources().getColor(R.color.colorWhite),
                                mContext.getResources().getString(R.string.subscribe) + " " + issue.getPrice() + "€");
                        break;
                }
            }

            // Listeners are set again on every bind so that a recycled row reports the issue now
            // bound to it, not an earlier one.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIssueClickedListener.onIssueClicked(issue, holder.actionButton);
                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets the same IssueClickedListener, so actions taken from the
                    // preview reach the same callback.
                    showPreviewDialog(issue);
                }
            });
        } else {
            // setImageResource sits in try so that a failure is logged and the title and date are
            // still cleared.
            try {
                holder.imageView.setImageResource(R.drawable.oldmi_loading_placeholder);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ERRO", "API DOEST NOT SUPPORT IMAGE RESOURCE");
            }
            holder.titleTextView.setText("");
            holder.dateTextView.setText("");
        }
    }

    private void showPreviewDialog(Issue issue) {
        IssuePreviewDialog previewDialog = new IssuePreviewDialog(mContext, issue, mIssueClickedListener);
        previewDialog.invoke();
    }

    @Override
    public int getItemCount() {
        // Null entries still count, so they get rows that getItem turns into placeholders.
        return NewsstandSingleton.getInstance().issues != null ? NewsstandSingleton.getInstance().issues.size() : 0;
    }

    /**
     * Returns the first index whose issue has the same pages value as the given one, ignoring
     * case, or -1 when none matches. The same fixed prefix goes on both sides, so only the pages
     * values decide the match. A null entry gets a null string, which equalsIgnoreCase never
     * matches.
     */
    private int getIndexOfIssueOnList(Issue issue) {
        int itemIndex = 0;
        String baseUrl = "https://magazines.example/api/catalogue/";
        String baseUrl38chars = baseUrl.substring(0, 38);
        String issuePages = baseUrl38chars + issue.getPages();
        for (Issue i : NewsstandSingleton.getInstance().issues) {
            String iPages = i == null ? null : baseUrl38chars + i.getPages();
            if (issuePages.equalsIgnoreCase(iPages)) {
                return itemIndex;
            }
            itemIndex++;
        }
        return -1;
    }

    /**
     * Updates one row in place without a rebind: it shows the bar and label, sets the progress,
     * for example 30 gives "30%", and applies the dimmed downloading look that onBindViewHolder
     * uses for DOWNLOADING.
     */
    public void updateIssueProgress(Issue issue, Integer progress, @NonNull RecyclerView recyclerView) {
        int index = getIndexOfIssueOnList(issue);

        // findViewByPosition returns null for -1 or a position with no view laid out, which ends
        // the update here.
        View implView = recyclerView.getLayoutManager().findViewByPosition(index);

        if (implView == null)
            return;

        // The holder is null-checked as well before its views are touched.
        IssueViewHolder viewHolder = (IssueViewHolder) recyclerView.findViewHolderForPosition(index);

        if (viewHolder != null) {
            viewHolder.pbDownload.setVisibility(View.VISIBLE);
            viewHolder.pbDownload.setProgress(progress);
            viewHolder.progressBarText.setVisibility(View.VISIBLE);
            viewHolder.progressBarText.setText(String.format("%s%%", progress));

            btnHandlerChanges(viewHolder,
                    0.8f,
                    mContext.getResources().getDrawable(R.drawable.icon_free),
                    mContext.getResources().getDrawable(R.drawable.btn_issue_states),
                    mContext.getResources().getColor(R.color.colorWhite),
                    mContext.getResources().getString(R.string.isdownloading));
        }
    }

    /**
     * Applies the shared button look. The alpha goes on the cover image, not the button, and then
     * the icon, background drawable, label and label colour are set.
     */
    private void btnHandlerChanges(IssueViewHolder viewHolder, float alphaValue, Drawable btnImage, Drawable btnBackground, int textColor, String buttonAction) {
        viewHolder.imageView.setAlpha(alphaValue);
        viewHolder.btnImageView.setImageDrawable(btnImage);
        viewHolder.actionButton.setBackground(btnBackground);
        viewHolder.btnTextAction.setText(buttonAction);
        viewHolder.btnTextAction.setTextColor(textColor);
    }


    /**
     * Non-static so its constructor can use mContext. Here the action button is a RelativeLayout
     * holding a separate icon and label, and btnHandlerChanges sets both of them.
     */
    class IssueViewHolder extends RecyclerView.ViewHolder {

        final ProgressBar pbDownload;
        final TextView progressBarText;
        final TextView titleTextView;
        final TextView dateTextView;
        final ImageView imageView;
        private TextView btnTextAction;
        private ImageView btnImageView;
        private RelativeLayout actionButton;

        IssueViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imgCover);
            titleTextView = itemView.findViewById(R.id.bookNameText);
            dateTextView = itemView.findViewById(R.id.bookAuthorText);
            pbDownload = itemView.findViewById(R.id.progressBar);

            btnTextAction = itemView.findViewById(R.id.btnTextAction);
            btnImageView = itemView.findViewById(R.id.btnImageView);
            actionButton = itemView.findViewById(R.id.btnIssueAction);
            progressBarText = itemView.findViewById(R.id.progressBarText);

            // A new row shows the loading placeholder until onBindViewHolder loads a cover or
            // keeps the placeholder.
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.oldmi_loading_placeholder));
        }
    }
}
