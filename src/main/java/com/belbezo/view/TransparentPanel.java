package com.belbezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The see-through panel over the map that holds the pickup address; tapping it edits the address.
 */
public class TransparentPanel extends LinearLayout {

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
