/*
 * Wraps a layout whose root is a RelativeLayout and exposes two of its children, a cancel Button
 * and a TextView, as final fields. Both inflate overloads read the layout resource and pass the
 * root to bind. bind looks up each child by id, then either builds the object or throws with the
 * name of the first child it could not find.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

/** ViewBinding for dialog_mesaj_trimis layout */
public final class DialogMesajTrimisBinding implements ViewBinding {
    /**
     * The same instance that bind received, cast to RelativeLayout; getRoot returns it unchanged.
     */
    private final RelativeLayout rootView;
    public final Button btncancel;
    public final TextView tv;

    private DialogMesajTrimisBinding(RelativeLayout rootView, Button btncancel, TextView tv) {
        this.rootView = rootView;
        this.btncancel = btncancel;
        this.tv = tv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMesajTrimisBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is used directly in
     * addView.
     */
    @NonNull
    public static DialogMesajTrimisBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params suited to the parent's
        // type without attaching the view; the explicit addView below attaches it only when asked.
        View root = inflater.inflate(R.layout.dialog_mesaj_trimis, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMesajTrimisBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block past the return, leaving id set to the
        // view that was missing.
        missingId: {
            id = R.id.btncancel;
            Button btncancel = ViewBindings.findChildViewById(rootView, id);
            if (btncancel == null) {
                break missingId;
            }

            id = R.id.tv;
            TextView tv = ViewBindings.findChildViewById(rootView, id);
            if (tv == null) {
                break missingId;
            }

            return new DialogMesajTrimisBinding((RelativeLayout) rootView, btncancel, tv);
        }
        // Turns the numeric id into its package:type/entry resource name, so a missing tv produces
        // a message that names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
