/*
 * A TextView whose three constructors all call init, which swaps the typeface for font/icon.ttf
 * from the app assets, so the text's characters draw as glyphs from that icon font.
 */
package com.developer.ted.gamecenter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontIconView extends TextView {

    public FontIconView(Context context) {
        super(context);
        init(context);
    }

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/icon.ttf"));
    }
}
