package pt.norvatra.bibliotecadaines.Util;

import pt.norvatra.bibliotecadaines.WS.Models.Issue;

/**
 * The button code is 1 for buy and 3 for cancel.
 */
public interface OnPurchaseDialogButtonPressed {
    void onPurchaseDialogButtonPressed(Issue issue, int button);
}
