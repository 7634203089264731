/*
 * Map view that notices when the user has dragged the map and asks its AddAddress parent to reload
 * data for the new center. onTouchEvent tracks the gesture: DOWN clears isTouchEnded, MOVE sets
 * isFirstComputeScroll, and UP after a move records the center and triggers the reload.
 * computeScroll can trigger the same reload once touch has ended, the move flag is still set and
 * the center differs from lastMapCenter. myparent must be assigned by the owner before gestures
 * arrive.
 */
package com.belbezo.newnova;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MyMapViewAddress extends MapView {

    /**
     * Center recorded at the last reload; it starts at (0,0,0), so the first comparison in
     * computeScroll differs from almost any real center.
     */
    public GeoPoint lastMapCenter ;
    public boolean isTouchEnded;
    public boolean isFirstComputeScroll;
    public AddAddress myparent;

    public MyMapViewAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastMapCenter = new GeoPoint(0.0, 0.0, 0.0);
        isTouchEnded = false;
        isFirstComputeScroll = false;
    }

    public MyMapViewAddress(Context context) {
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
                    // The static flag is cleared before the reload, and a failure in the reload,
                    // including an unset myparent, is silently ignored.
                    AddAddress.enable_loc_change = false;
                    myparent.reload_map_data();
                }catch (Exception ignored) {}
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE){
            isFirstComputeScroll = true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if ( isTouchEnded && !lastMapCenter.equals(this.getMapCenter()) && isFirstComputeScroll){
            isFirstComputeScroll = false;
            lastMapCenter = (GeoPoint) this.getMapCenter();
            try {
                AddAddress.enable_loc_change = false;
                myparent.reload_map_data();
            }catch (Exception ignored) {}
        }
    }

}
