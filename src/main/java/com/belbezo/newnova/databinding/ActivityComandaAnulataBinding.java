/*
 * Binds the activity_comanda_anulata layout's two TextViews and one ImageView, under a
 * RelativeLayout root, to typed public fields. Both inflate methods end in bind, which looks up
 * the three ids in field order. It returns a binding only when all three exist and otherwise
 * throws a NullPointerException for the first missing one.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityComandaAnulataBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView TitluPagina;

    @NonNull
    public final TextView etaTextView;

    @NonNull
    public final ImageView imageView2;

    /**
     * Private, so every instance comes from bind with all three views already checked for null.
     */
    private ActivityComandaAnulataBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TitluPagina, @NonNull TextView etaTextView,
      @NonNull ImageView imageView2) {
        this.rootView = rootView;
        this.TitluPagina = TitluPagina;
        this.etaTextView = etaTextView;
        this.imageView2 = imageView2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityComandaAnulataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityComandaAnulataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that parent only supplies LayoutParams; the optional addView
        // below does the attaching.
        View root = inflater.inflate(R.layout.activity_comanda_anulata, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityComandaAnulataBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each failed lookup breaks with id left at its value. For example, a missing etaTextView
        // ends the search before imageView2 is tried.
        missingId: {
            id = R.id.TitluPagina;
            TextView TitluPagina = ViewBindings.findChildViewById(rootView, id);
            if (TitluPagina == null) {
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

            // Throws ClassCastException if the root is not a RelativeLayout; this is checked only
            // after all three views are found.
            return new ActivityComandaAnulataBinding((RelativeLayout) rootView, TitluPagina,
                    etaTextView, imageView2);
        }
        // Resolves the id to its full name, for example "com.belbezo.newnova:id/imageView2", so the
        // message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
