package com.belbezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The see-through panel that slides over the map with the list of nearby places.
 */
public class TransparentPanelUpdate extends LinearLayout {

    public TransparentPanelUpdate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
