/*
 * Gives typed access to thirty-four children of a RelativeLayout root: twelve TextViews, five
 * ImageViews, one ImageButton, thirteen RelativeLayouts and three plain Views. Both inflate
 * overloads create the layout and pass its root to bind. bind looks up every child by id in the
 * same fixed order used by the fields and the constructor. The first lookup that returns null
 * stops the process and throws with that id's resource name, so an instance exists only when all
 * thirty-four views were found. Callers then reach any view through the public fields, and reach
 * the root through getRoot.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

/** ViewBinding for dispecerat layout. */
public final class DispeceratBinding implements ViewBinding {
    /**
     * The view bind received, cast to RelativeLayout; it is not one of the thirty-four looked-up
     * children.
     */
    private final RelativeLayout rootView;
    /**
     * Field names match the layout ids exactly, including the leading capital here; bind reads
     * this one from R.id.TextView01.
     */
    public final TextView TextView01;
    /**
     * The only ImageButton. If the view under this id has some other class, the cast for this
     * assignment throws ClassCastException inside bind rather than yielding null.
     */
    public final ImageButton buttonmyClose;
    public final ImageView imageTelekomm;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageViewFacebook;
    public final ImageView imageVodafone;
    /**
     * Thirteen RelativeLayout fields start here, including numbered pairs ending in 1 and 2; each
     * has its own id and its own required lookup.
     */
    public final RelativeLayout layoutFacebook;
    public final RelativeLayout layoutOrange;
    public final RelativeLayout layoutRomtelecom;
    public final RelativeLayout layoutTelefonOrange1;
    public final RelativeLayout layoutTelefonOrange2;
    public final RelativeLayout layoutTelefonRomtelecom1;
    public final RelativeLayout layoutTelefonRomtelecom2;
    public final RelativeLayout layoutTelefonTelekomm1;
    public final RelativeLayout layoutTelefonVodafone1;
    public final RelativeLayout layoutTelefonVodafone2;
    public final RelativeLayout layoutTelekomm;
    public final RelativeLayout layoutVodafone;
    public final RelativeLayout relativeLayout1;
    /**
     * Typed as plain View, so the three strut fields accept any view class the layout uses under
     * those ids; bind checks only that they are present.
     */
    public final View strutOrange;
    public final View strutTelekom;
    public final View strutVodafone;
    public final TextView textTelekomm;
    public final TextView textTelekomm1;
    public final TextView textView5;
    public final TextView textView6;
    public final TextView textView7;
    public final TextView textView8;
    public final TextView textView9;
    /**
     * textView91 is its own id, separate from textView9; both are looked up and both are required.
     */
    public final TextView textView91;
    public final TextView textVodafone;
    public final TextView textVodafone1;
    public final TextView textVodafone2;

    /**
     * Takes thirty-five parameters: the root first, then the thirty-four children in the same
     * order as the fields and as the lookups in bind.
     */
    private DispeceratBinding(RelativeLayout rootView,
                              TextView TextView01,
                              ImageButton buttonmyClose,
                              ImageView imageTelekomm,
                              ImageView imageView1,
                              ImageView imageView2,
                              ImageView imageViewFacebook,
                              ImageView imageVodafone,
                              RelativeLayout layoutFacebook,
                              RelativeLayout layoutOrange,
                              RelativeLayout layoutRomtelecom,
                              RelativeLayout layoutTelefonOrange1,
                              RelativeLayout layoutTelefonOrange2,
                              RelativeLayout layoutTelefonRomtelecom1,
                              RelativeLayout layoutTelefonRomtelecom2,
                              RelativeLayout layoutTelefonTelekomm1,
                              RelativeLayout layoutTelefonVodafone1,
                              RelativeLayout layoutTelefonVodafone2,
                              RelativeLayout layoutTelekomm,
                              RelativeLayout layoutVodafone,
                              RelativeLayout relativeLayout1,
                              View strutOrange,
                              View strutTelekom,
                              View strutVodafone,
                              TextView textTelekomm,
                              TextView textTelekomm1,
                              TextView textView5,
                              TextView textView6,
                              TextView textView7,
                              TextView textView8,
                              TextView textView9,
                              TextView textView91,
                              TextView textVodafone,
                              TextView textVodafone1,
                              TextView textVodafone2) {
        this.rootView = rootView;
        this.TextView01 = TextView01;
        this.buttonmyClose = buttonmyClose;
        this.imageTelekomm = imageTelekomm;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageViewFacebook = imageViewFacebook;
        this.imageVodafone = imageVodafone;
        this.layoutFacebook = layoutFacebook;
        this.layoutOrange = layoutOrange;
        this.layoutRomtelecom = layoutRomtelecom;
        this.layoutTelefonOrange1 = layoutTelefonOrange1;
        this.layoutTelefonOrange2 = layoutTelefonOrange2;
        this.layoutTelefonRomtelecom1 = layoutTelefonRomtelecom1;
        this.layoutTelefonRomtelecom2 = layoutTelefonRomtelecom2;
        this.layoutTelefonTelekomm1 = layoutTelefonTelekomm1;
        this.layoutTelefonVodafone1 = layoutTelefonVodafone1;
        this.layoutTelefonVodafone2 = layoutTelefonVodafone2;
        this.layoutTelekomm = layoutTelekomm;
        this.layoutVodafone = layoutVodafone;
        this.relativeLayout1 = relativeLayout1;
        this.strutOrange = strutOrange;
        this.strutTelekom = strutTelekom;
        this.strutVodafone = strutVodafone;
        this.textTelekomm = textTelekomm;
        this.textTelekomm1 = textTelekomm1;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView91 = textView91;
        this.textVodafone = textVodafone;
        this.textVodafone1 = textVodafone1;
        this.textVodafone2 = textVodafone2;
    }

    /**
     * Returns the cast root, not relativeLayout1, which is a separate child found by id.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Has no parent, so no layout params are generated for the root. The caller must supply them
     * when adding the view to a container, or use the three-argument overload.
     */
    @NonNull
    public static DispeceratBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because parent is dereferenced without a
     * check.
     */
    @NonNull
    public static DispeceratBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passing parent but false lets the inflater size the root for that parent type without
        // attaching it; attaching happens below only on request.
        View root = inflater.inflate(R.layout.dispecerat, parent, false);
        // Attaching after inflation means bind always receives the layout's own root and never
        // parent, which keeps the RelativeLayout cast in bind valid.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Can also wrap a view inflated elsewhere, as long as its root is a RelativeLayout and every
     * required id exists beneath it; otherwise it throws rather than returning null.
     */
    @NonNull
    public static DispeceratBinding bind(@NonNull View rootView) {
        // Holds the id most recently attempted, so after a break it identifies exactly which view
        // was missing.
        int id;
        // Any null lookup jumps past the return to the throw below, so no partly filled instance
        // is ever built.
        missingId: {
            // The first of thirty-four lookups, performed in field order; the first id that cannot
            // be found ends the process.
            id = R.id.TextView01;
            TextView TextView01 = ViewBindings.findChildViewById(rootView, id);
            if (TextView01 == null) {
                break missingId;
            }

            id = R.id.buttonmyClose;
            ImageButton buttonmyClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonmyClose == null) {
                break missingId;
            }

            id = R.id.imageTelekomm;
            ImageView imageTelekomm = ViewBindings.findChildViewById(rootView, id);
            if (imageTelekomm == null) {
                break missingId;
            }

            id = R.id.imageView1;
            ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            id = R.id.imageView2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.imageViewFacebook;
            ImageView imageViewFacebook = ViewBindings.findChildViewById(rootView, id);
            if (imageViewFacebook == null) {
                break missingId;
            }

            id = R.id.imageVodafone;
            ImageView imageVodafone = ViewBindings.findChildViewById(rootView, id);
            if (imageVodafone == null) {
                break missingId;
            }

            id = R.id.layoutFacebook;
            RelativeLayout layoutFacebook = ViewBindings.findChildViewById(rootView, id);
            if (layoutFacebook == null) {
                break missingId;
            }

            id = R.id.layoutOrange;
            RelativeLayout layoutOrange = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrange == null) {
                break missingId;
            }

            id = R.id.layoutRomtelecom;
            RelativeLayout layoutRomtelecom = ViewBindings.findChildViewById(rootView, id);
            if (layoutRomtelecom == null) {
                break missingId;
            }

            id = R.id.layoutTelefonOrange1;
            RelativeLayout layoutTelefonOrange1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelefonOrange1 == null) {
                break missingId;
            }

            id = R.id.layoutTelefonOrange2;
            RelativeLayout layoutTelefonOrange2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelefonOrange2 == null) {
                break missingId;
            }

            id = R.id.layoutTelefonRomtelecom1;
            RelativeLayout layoutTelefonRomtelecom1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelefonRomtelecom1 == null) {
                break missingId;
            }

            id = R.id.layoutTelefonRomtelecom2;
            RelativeLayout layoutTelefonRomtelecom2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelefonRomtelecom2 == null) {
                break missingId;
            }

            id = R.id.layoutTelefonTelekomm1;
            RelativeLayout layoutTelefonTelekomm1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelefonTelekomm1 == null) {
                break missingId;
            }

            id = R.id.layoutTelefonVodafone1;
            RelativeLayout layoutTelefonVodafone1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelefonVodafone1 == null) {
                break missingId;
            }

            id = R.id.layoutTelefonVodafone2;
            RelativeLayout layoutTelefonVodafone2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelefonVodafone2 == null) {
                break missingId;
            }

            id = R.id.layoutTelekomm;
            RelativeLayout layoutTelekomm = ViewBindings.findChildViewById(rootView, id);
            if (layoutTelekomm == null) {
                break missingId;
            }

            id = R.id.layoutVodafone;
            RelativeLayout layoutVodafone = ViewBindings.findChildViewById(rootView, id);
            if (layoutVodafone == null) {
                break missingId;
            }

            id = R.id.relativeLayout1;
            RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout1 == null) {
                break missingId;
            }

            // The three strut lookups are typed as plain View, so for these ids only absence, and
            // not class, can cause a failure.
            id = R.id.strutOrange;
            View strutOrange = ViewBindings.findChildViewById(rootView, id);
            if (strutOrange == null) {
                break missingId;
            }

            id = R.id.strutTelekom;
            View strutTelekom = ViewBindings.findChildViewById(rootView, id);
            if (strutTelekom == null) {
                break missingId;
            }

            id = R.id.strutVodafone;
            View strutVodafone = ViewBindings.findChildViewById(rootView, id);
            if (strutVodafone == null) {
                break missingId;
            }

            id = R.id.textTelekomm;
            TextView textTelekomm = ViewBindings.findChildViewById(rootView, id);
            if (textTelekomm == null) {
                break missingId;
            }

            id = R.id.textTelekomm1;
            TextView textTelekomm1 = ViewBindings.findChildViewById(rootView, id);
            if (textTelekomm1 == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            // Example: if textView7 is missing, the first twenty-seven lookups succeed, id becomes
            // R.id.textView7, the break skips the last six, and the message names textView7.
            id = R.id.textView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            TextView textView9 = ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            id = R.id.textView91;
            TextView textView91 = ViewBindings.findChildViewById(rootView, id);
            if (textView91 == null) {
                break missingId;
            }

            id = R.id.textVodafone;
            TextView textVodafone = ViewBindings.findChildViewById(rootView, id);
            if (textVodafone == null) {
                break missingId;
            }

            id = R.id.textVodafone1;
            TextView textVodafone1 = ViewBindings.findChildViewById(rootView, id);
            if (textVodafone1 == null) {
                break missingId;
            }

            // The last required lookup; passing it means all thirty-four children were found.
            id = R.id.textVodafone2;
            TextView textVodafone2 = ViewBindings.findChildViewById(rootView, id);
            if (textVodafone2 == null) {
                break missingId;
            }

            // Arguments are positional and many share a type (twelve TextViews, thirteen
            // RelativeLayouts), so reordering them would compile but assign the wrong view to a
            // field.
            return new DispeceratBinding((RelativeLayout) rootView,
                    TextView01, buttonmyClose,
                    imageTelekomm, imageView1, imageView2,
                    imageViewFacebook, imageVodafone,
                    layoutFacebook, layoutOrange, layoutRomtelecom,
                    layoutTelefonOrange1, layoutTelefonOrange2,
                    layoutTelefonRomtelecom1, layoutTelefonRomtelecom2,
                    layoutTelefonTelekomm1,
                    layoutTelefonVodafone1, layoutTelefonVodafone2,
                    layoutTelekomm, layoutVodafone,
                    relativeLayout1,
                    strutOrange, strutTelekom, strutVodafone,
                    textTelekomm, textTelekomm1,
                    textView5, textView6, textView7, textView8, textView9, textView91,
                    textVodafone, textVodafone1, textVodafone2);
        }
        // Reached only through a break. getResourceName gives the id in package:type/entry form
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, whose message joins the fixed prefix
        // with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
