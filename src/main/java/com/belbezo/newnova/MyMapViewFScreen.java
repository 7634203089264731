/*
 * Map view for FirstScreenActivity that detects a finished drag and asks the parent to reload map
 * data for the new center. DOWN clears isTouchEnded and MOVE marks that the map was moved. UP
 * after a move records the center, then resets the parent's location-change flag, its history and
 * bookmark flags and the shared details text before reloading. Unlike the address variant,
 * computeScroll is not overridden, so only the touch path reloads.
 */
package com.belbezo.newnova;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MyMapViewFScreen extends MapView {

    public GeoPoint lastMapCenter ;
    public boolean isTouchEnded;
    public boolean isFirstComputeScroll;
    public FirstScreenActivity myparent;

    public MyMapViewFScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastMapCenter = new GeoPoint(0.0, 0.0, 0.0);
        isTouchEnded = false;
        isFirstComputeScroll = false;
    }

    public MyMapViewFScreen(Context context) {
        super(context);
        lastMapCenter = new GeoPoint(0.0, 0.0, 0.0);
        isTouchEnded = false;
        isFirstComputeScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            isTouchEnded = false;
        }else if (ev.getAction() == MotionEvent.ACTION_UP){
            isTouchEnded = true;
            if ( isFirstComputeScroll ) {
                isFirstComputeScroll = false;
                lastMapCenter = (GeoPoint) this.getMapCenter();
                try {
                    FirstScreenActivity.enable_loc_change = false;
                    myparent.from_history = false;
                    myparent.from_bookmark1 = false;
                    FirstScreenActivity.more_details = "";
                    myparent.reload_map_data();
                }catch (Exception ignored) {}
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE){
            isFirstComputeScroll = true;
        }
        // The reload above runs before the map itself processes the UP event.
        return super.onTouchEvent(ev);
    }
}
