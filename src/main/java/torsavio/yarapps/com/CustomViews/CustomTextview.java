/*
 * Every constructor calls the superclass constructor and then init, so a text view made in code or
 * inflated from XML gets the same font, with or without a default style attribute.
 */
package torsavio.yarapps.com.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font (assets fonts/Montserrat-Regular.otf). The layout editor keeps the
 * default font.
 */
public class CustomTextview extends TextView {

    public CustomTextview(Context context) {
        super(context);
        init(context);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        // A fresh Typeface is created from the asset for every text view built.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf"));
    }
}
