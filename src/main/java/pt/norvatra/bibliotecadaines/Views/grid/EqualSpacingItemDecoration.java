/*
 * Adds the same spacing around RecyclerView items, using a display mode given to the constructor
 * or worked out from the layout manager. getItemOffsets passes the adapter position and item count
 * to setSpacingForDirection, which fills outRect for each mode so that, in the vertical and grid
 * modes, the edge shared by two neighbours is not spaced twice.
 */
package pt.norvatra.bibliotecadaines.Views.grid;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int GRID = 2;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spacing;

    /**
     * -1 means not yet resolved; the first offset call replaces it with resolveDisplayMode's
     * answer, which is kept from then on.
     */
    private int displayMode;


    public EqualSpacingItemDecoration(int spacing) {
        this(spacing, -1);
    }

    public EqualSpacingItemDecoration(int spacing, int displayMode) {

        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();

        setSpacingForDirection(outRect, parent.getLayoutManager(), itemPosition, itemCount);
    }


    private void setSpacingForDirection(Rect outRect,
                                        RecyclerView.LayoutManager layoutManager,
                                        int itemPosition,
                                        int itemCount) {

        // Resolve display mode automatically
        if (displayMode == -1) {
            displayMode = resolveDisplayMode(layoutManager);
        }

        // HORIZONTAL spaces all four sides; VERTICAL keeps bottom at 0 except on the last item, so
        // each gap comes from the next item's top.
        switch (displayMode) {
            case HORIZONTAL:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = spacing;


                break;
            case VERTICAL:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = (itemPosition == itemCount - 1) ? spacing : 0;
                break;
            case GRID:
                // Example with span 3 and 7 items: the remainder of 1 makes 3 rows, so item 6, in
                // row 6 / 3 = 2, gets bottom spacing, and item 2, in the last column, gets top
                // spacing. Any other layout manager leaves outRect unchanged.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

                    int totalSpanCount = gridLayoutManager.getSpanCount();
                    int column = itemPosition % totalSpanCount;

                    // The number of rows; the last one may be partly filled.
                    int groupRemainder = itemCount % totalSpanCount;
                    int groupCount = itemCount / totalSpanCount;

                    if (groupRemainder > 0) {
                        groupCount++;
                    }

                    outRect.left = spacing;
                    outRect.right = spacing;

                    outRect.top = column != (totalSpanCount - 1) ? 0 : spacing;
                    outRect.bottom = (itemPosition / totalSpanCount) == (groupCount - 1) ? spacing : 0;

                }
                break;
        }
    }

    private int resolveDisplayMode(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager instanceof GridLayoutManager) {
            return GRID;
        }

        return layoutManager.canScrollHorizontally() ? HORIZONTAL : VERTICAL;
    }

}
