/*
 * Callback that receives the clicked issue and the view that was touched.
 */
package pt.norvatra.bibliotecadaines.Views.grid;

import android.view.View;

import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public interface IssueClickedListener {
    void onIssueClicked(Issue issue, View v);
}
