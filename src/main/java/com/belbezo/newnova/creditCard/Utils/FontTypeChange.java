package com.belbezo.newnova.creditCard.Utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Index 3 is the monospaced card face from assets; any other index gives the default face.
 */
public class FontTypeChange {

    private final Context context;

    public FontTypeChange(Context context) {
        this.context = context;
    }

    public Typeface get_fontface(int index) {
        if (index == 3)
            return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansMono.ttf");
        return Typeface.DEFAULT;
    }
}
