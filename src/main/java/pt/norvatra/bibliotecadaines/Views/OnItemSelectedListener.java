/*
 * Callback that receives the adapter position of a tapped item.
 */
package pt.norvatra.bibliotecadaines.Views;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
