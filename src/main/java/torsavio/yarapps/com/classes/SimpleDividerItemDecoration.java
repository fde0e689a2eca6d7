/*
 * Draws a thin divider under each list row except the last. getItemOffsets reserves dividerHeight
 * pixels below those rows, and onDraw paints a rectangle into that gap. Both methods use the same
 * test on the adapter position, so the reserved space and the drawn line agree.
 */
package torsavio.yarapps.com.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1dp light grey line below every row of a list except the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int dividerHeight;

    public SimpleDividerItemDecoration(Context context) {
        // One dp scaled by screen density, rounded, and never under one pixel; density 1.5 gives 2
        // px and density 0.75 gives 1 px.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint = new Paint();
        paint.setColor(Color.parseColor("#DDDDDD"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no gap, and neither does the last item (index
        // getItemCount() - 1); with 5 items, positions 0 to 3 get one.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The line spans the list's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap begins below the child's bottom margin, so the line starts there too.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
