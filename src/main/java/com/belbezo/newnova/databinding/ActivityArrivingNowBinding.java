/*
 * Binds the three required child views of the activity_arriving_now layout (two TextViews and a
 * ProgressBar under a RelativeLayout root) to typed public fields. Both inflate methods end in
 * bind, which can also be called on its own with a view tree inflated elsewhere. bind either
 * returns a binding whose fields are all non-null or throws before any instance exists.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityArrivingNowBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView TitluPagina;

    @NonNull
    public final TextView etaTextView;

    @NonNull
    public final ProgressBar progressBar1;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     */
    private ActivityArrivingNowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TitluPagina, @NonNull TextView etaTextView,
      @NonNull ProgressBar progressBar1) {
        this.rootView = rootView;
        this.TitluPagina = TitluPagina;
        this.etaTextView = etaTextView;
        this.progressBar1 = progressBar1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityArrivingNowBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes have no parent to build LayoutParams
        // from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityArrivingNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams from parent
        // without adding the view, so the addView below is the only attach.
        View root = inflater.inflate(R.layout.activity_arriving_now, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityArrivingNowBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup sets id before searching, so after a break id still holds the id that
        // failed. For example, if the first two views are found and progressBar1 is not, the
        // message below names progressBar1.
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

            id = R.id.progressBar1;
            ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar1 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a RelativeLayout. It runs only
            // after all three lookups succeed.
            return new ActivityArrivingNowBinding((RelativeLayout) rootView, TitluPagina,
                    etaTextView, progressBar1);
        }
        // Turns the numeric id into its resource name, for example
        // "com.belbezo.newnova:id/etaTextView", so the error names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
