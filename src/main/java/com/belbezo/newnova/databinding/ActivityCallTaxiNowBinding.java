/*
 * Binds the activity_call_taxi_now layout to ten typed public fields under a RelativeLayout root:
 * an osmdroid MapView, two buttons, two TextViews, an ImageView and four RelativeLayouts. inflate
 * creates the tree and passes it to bind. bind searches each of the ten ids in field order and
 * returns a binding only when all are present, so no returned field is null. On the first absent
 * id it throws a NullPointerException naming that id and creates no binding.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

import org.osmdroid.views.MapView;

public final class ActivityCallTaxiNowBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView TitluPagina;

    @NonNull
    public final Button bClose;

    @NonNull
    public final Button buttonTrimiteMesaj;

    /**
     * The osmdroid MapView is only found by id in bind, and nothing is set on it here, so any map
     * setup is left to whoever holds the binding.
     */
    @NonNull
    public final MapView cityMapView;

    @NonNull
    public final TextView etaTextView;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final RelativeLayout layoutbuttoane;

    @NonNull
    public final RelativeLayout relativeLayout3;

    @NonNull
    public final RelativeLayout relativeLayout4;

    @NonNull
    public final RelativeLayout relativeLayout5;

    /**
     * Private; only bind calls it, after all ten views are found.
     */
    private ActivityCallTaxiNowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TitluPagina, @NonNull Button bClose, @NonNull Button buttonTrimiteMesaj,
      @NonNull MapView cityMapView, @NonNull TextView etaTextView, @NonNull ImageView imageView2,
      @NonNull RelativeLayout layoutbuttoane, @NonNull RelativeLayout relativeLayout3,
      @NonNull RelativeLayout relativeLayout4, @NonNull RelativeLayout relativeLayout5) {
        this.rootView = rootView;
        this.TitluPagina = TitluPagina;
        this.bClose = bClose;
        this.buttonTrimiteMesaj = buttonTrimiteMesaj;
        this.cityMapView = cityMapView;
        this.etaTextView = etaTextView;
        this.imageView2 = imageView2;
        this.layoutbuttoane = layoutbuttoane;
        this.relativeLayout3 = relativeLayout3;
        this.relativeLayout4 = relativeLayout4;
        this.relativeLayout5 = relativeLayout5;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallTaxiNowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no LayoutParams from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallTaxiNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root parent-derived LayoutParams while
        // leaving the attach to the addView call below.
        View root = inflater.inflate(R.layout.activity_call_taxi_now, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike ActivityCallTaxiBinding, no field here aliases the root: all ten fields are found
     * among rootView's descendants, and the root is reachable only through getRoot.
     */
    @NonNull
    public static ActivityCallTaxiNowBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.TitluPagina;
            TextView TitluPagina = ViewBindings.findChildViewById(rootView, id);
            if (TitluPagina == null) {
                break missingId;
            }

            id = R.id.bClose;
            Button bClose = ViewBindings.findChildViewById(rootView, id);
            if (bClose == null) {
                break missingId;
            }

            id = R.id.buttonTrimiteMesaj;
            Button buttonTrimiteMesaj = ViewBindings.findChildViewById(rootView, id);
            if (buttonTrimiteMesaj == null) {
                break missingId;
            }

            id = R.id.city_map_view;
            // The result is assigned to MapView without a cast. If the view under city_map_view is
            // another class, this line throws ClassCastException instead of reaching the null
            // message below.
            MapView cityMapView = ViewBindings.findChildViewById(rootView, id);
            if (cityMapView == null) {
                break missingId;
            }

            id = R.id.etaTextView;
            TextView etaTextView = ViewBindings.findChildViewById(rootView, id);
            if (etaTextView == null) {
                break missingId;
            }

            id = R.id.imageView2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.layoutbuttoane;
            RelativeLayout layoutbuttoane = ViewBindings.findChildViewById(rootView, id);
            if (layoutbuttoane == null) {
                break missingId;
            }

            id = R.id.relativeLayout3;
            RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout3 == null) {
                break missingId;
            }

            id = R.id.relativeLayout4;
            RelativeLayout relativeLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout4 == null) {
                break missingId;
            }

            id = R.id.relativeLayout5;
            RelativeLayout relativeLayout5 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout5 == null) {
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout. It runs only after all ten
            // lookups succeed, so a missing view is reported before a wrong root type.
            return new ActivityCallTaxiNowBinding((RelativeLayout) rootView, TitluPagina, bClose,
                    buttonTrimiteMesaj, cityMapView, etaTextView, imageView2, layoutbuttoane,
                    relativeLayout3, relativeLayout4, relativeLayout5);
        }
        // Resolves the failing id to a readable name, for example
        // "com.belbezo.newnova:id/city_map_view", for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only by a break, with id holding the first id that failed. For example, if
        // TitluPagina is found and bClose is missing, the message names bClose and the other eight
        // ids are never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
