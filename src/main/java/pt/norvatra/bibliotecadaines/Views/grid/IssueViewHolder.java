/*
 * Holds the child views of one inflated issue row, each found once by resource ID in the
 * constructor, so later code reads the final fields instead of searching the view tree again. The
 * fields and the constructor are package-private.
 */
package pt.norvatra.bibliotecadaines.Views.grid;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pt.norvatra.bibliotecadaines.R;

public class IssueViewHolder {

    final ProgressBar pbDownload;
    final TextView progressBarText;
    final TextView titleTextView;
    final TextView dateTextView;
    final ImageView imageView;
    final Button actionButton;

    IssueViewHolder(View convertView) {

        imageView = convertView.findViewById(R.id.imgCover);
        titleTextView = convertView.findViewById(R.id.bookNameText);
        dateTextView = convertView.findViewById(R.id.bookAuthorText);
        pbDownload = convertView.findViewById(R.id.progressBar);
        actionButton = convertView.findViewById(R.id.btnIssueAction);
        progressBarText = convertView.findViewById(R.id.progressBarText);
    }

}
