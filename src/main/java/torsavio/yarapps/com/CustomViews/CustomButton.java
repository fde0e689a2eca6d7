/*
 * Each of the three constructors runs the superclass constructor first and then init, so the font
 * is applied whether the button is built in code or inflated from XML, with or without a default
 * style attribute.
 */
package torsavio.yarapps.com.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the app's font (assets fonts/Montserrat-Regular.otf). The layout editor keeps the
 * default font.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        // Each button loads its own Typeface from the asset; none is shared between views.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf"));
    }
}
