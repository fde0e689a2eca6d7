package torsavio.yarapps.com.classes;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid: every cell gets half of spacing on each side, so neighbouring cells are
 * spacing pixels apart and the outer cells keep half of it from the list's edge.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridDividerDecoration(Context context, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, spacing - half, spacing - half);
    }
}
