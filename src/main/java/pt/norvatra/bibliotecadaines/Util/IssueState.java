/*
 * Lists the states an issue can be in: download progress, readability and purchase or subscription
 * needs.
 */
package pt.norvatra.bibliotecadaines.Util;

public enum IssueState {
    NOT_AVAILABLE,
    DOWNLOADING,
    DOWNLOADABLE,
    INCOMPLETE_DOWNLOAD,
    AVAILABLE_TO_READ,
    NEEDS_SUBSCRIPTION,
    AVALIABLE_TO_PURCHASE
}
