/*
 * Draws a square 3x3 grid and records the nodes that one finger drag passes over. onMeasure keeps
 * the view square, and onSizeChanged computes the nine node centres and the hit radius.
 * onTouchEvent passes each touch point to touchAt, which appends newly hit nodes to selectedNodes,
 * and onDraw renders the path from that list. Inside the view nodes are numbered 0 to 8, and
 * getPassword adds one to each when it builds the string for CallBack.
 */
package torsavio.yarapps.com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Square 3x3 pattern view. Nodes are numbered 1 to 9, row by row. A drag touches nodes, each at
 * most once, and lifting the finger hands the touched nodes in order (for instance "1235") to the
 * CallBack, then clears the pattern.
 */
public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    private static final int NODE_COLOR = Color.WHITE;
    private static final int SELECTED_COLOR = Color.parseColor("#4CAF50");

    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Node i sits at row i / 3 and column i % 3.
     */
    private final float[] nodeX = new float[9];
    private final float[] nodeY = new float[9];
    private float nodeRadius;

    private final List<Integer> selectedNodes = new ArrayList<>();
    /**
     * True only between a DOWN event and the following UP or CANCEL; move and up events that
     * arrive without a DOWN are ignored.
     */
    private boolean tracking = false;
    private float touchX;
    private float touchY;

    private CallBack callBack;

    public Lock9View(Context context) {
        super(context);
        init();
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        nodePaint.setStyle(Paint.Style.STROKE);
        nodePaint.setStrokeWidth(2 * density);
        nodePaint.setColor(NODE_COLOR);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(3 * density);
        selectedPaint.setColor(SELECTED_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(SELECTED_COLOR);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean widthFree = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        boolean heightFree = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int size;
        if (widthFree && heightFree) {
            // With no limit in either direction, the view falls back to 300 dp, which is 900 px at
            // density 3.
            size = (int) (300 * getResources().getDisplayMetrics().density);
        } else if (widthFree) {
            size = height;
        } else if (heightFree) {
            size = width;
        } else {
            // When both sides are limited, the smaller one is used, so the square fits.
            size = Math.min(width, height);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float areaWidth = w - left - getPaddingRight();
        float areaHeight = h - top - getPaddingBottom();
        // The grid square is centred in the padded area. For example, a 600x600 view with 30 px
        // padding gives side 540 and cell 180, with node 0 centred at 120 and node 8 at 480.
        float side = Math.max(0, Math.min(areaWidth, areaHeight));
        float cell = side / 3f;
        float startX = left + (areaWidth - side) / 2f;
        float startY = top + (areaHeight - side) / 2f;
        for (int i = 0; i < 9; i++) {
            nodeX[i] = startX + cell * (i % 3 + 0.5f);
            nodeY[i] = startY + cell * (i / 3 + 0.5f);
        }
        // The hit radius is 30% of a cell, 54 px for a 180 px cell. Because centres are a whole
        // cell apart, no two circles overlap.
        nodeRadius = cell * 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines first, so the circles stay on top of them.
        for (int i = 1; i < selectedNodes.size(); i++) {
            int from = selectedNodes.get(i - 1);
            int to = selectedNodes.get(i);
            canvas.drawLine(nodeX[from], nodeY[from], nodeX[to], nodeY[to], linePaint);
        }
        // While dragging, a line follows the finger from the last selected node.
        if (tracking && !selectedNodes.isEmpty()) {
            int last = selectedNodes.get(selectedNodes.size() - 1);
            canvas.drawLine(nodeX[last], nodeY[last], touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean selected = selectedNodes.contains(i);
            Paint paint = selected ? selectedPaint : nodePaint;
            // The shared paints are switched to FILL for the inner dot, which is a third of the
            // radius, and then set back to STROKE, so each frame starts from the style init gave
            // them.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius / 3f, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch-down discards any previous pattern and starts a fresh one.
                selectedNodes.clear();
                tracking = true;
                touchAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                // A MOVE event can batch several samples, and checking each of them keeps a fast
                // swipe from skipping a node it crossed between frames.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    touchAt(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                touchAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    break;
                }
                touchAt(event.getX(), event.getY());
                tracking = false;
                // The password is read before the list is cleared, and the callback runs after the
                // redraw request, so the grid is already empty while the caller handles the
                // pattern; a drag that hit no node is not reported.
                String password = getPassword();
                selectedNodes.clear();
                invalidate();
                if (password.length() > 0 && callBack != null) {
                    callBack.onFinish(password);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                selectedNodes.clear();
                break;
            default:
                // Other actions, such as a second pointer, are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Adds the node whose circle holds the point, if it is not in the pattern yet.
     */
    private void touchAt(float x, float y) {
        touchX = x;
        touchY = y;
        for (int i = 0; i < 9; i++) {
            float dx = x - nodeX[i];
            float dy = y - nodeY[i];
            // Comparing squared distances avoids a square root, and a point exactly on the
            // circle's edge counts as a hit; since circles do not overlap, the first hit is the
            // only one possible.
            if (dx * dx + dy * dy <= nodeRadius * nodeRadius) {
                // A node already in the pattern is not added again, so a pattern like "1231"
                // cannot be drawn.
                if (!selectedNodes.contains(i)) {
                    selectedNodes.add(i);
                }
                return;
            }
        }
    }

    private String getPassword() {
        StringBuilder builder = new StringBuilder();
        for (int node : selectedNodes) {
            // Node 0 becomes the digit 1, so selecting nodes 0, 1, 2 and 4 gives "1235".
            builder.append(node + 1);
        }
        return builder.toString();
    }
}
