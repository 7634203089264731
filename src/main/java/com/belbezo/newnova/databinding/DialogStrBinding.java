/*
 * Holds typed references to sixteen children of a RelativeLayout root: two search EditTexts, two
 * AutoCompleteTextViews, six Buttons, and the layouts that contain them. Callers either inflate
 * the layout through one of the two inflate overloads or pass an existing root to bind. Both paths
 * end in bind, which resolves each id in a fixed order and builds the object only after all
 * sixteen lookups succeed. If any child is absent, bind throws instead of returning a partly
 * filled object, so every public field of a returned instance is non-null.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

/** ViewBinding for dialog_str layout. */
public final class DialogStrBinding implements ViewBinding {
    /**
     * The instance bind was given. It is distinct from Principal, which is a RelativeLayout found
     * beneath the root by its own id rather than the root itself.
     */
    private final RelativeLayout rootView;
    public final RelativeLayout Principal;
    /**
     * Field names follow the layout ids, with underscored ids turned into camelCase; for example,
     * this field is read from R.id.autocomplete_judete in bind.
     */
    public final AutoCompleteTextView autocompleteJudete;
    public final AutoCompleteTextView autocompleteOrase;
    public final Button btncancel;
    public final Button btntrimite;
    public final Button buttonJudete;
    public final Button buttonOrase;
    public final LinearLayout contstr;
    public final RelativeLayout judeteView;
    public final EditText nrsearch;
    public final RelativeLayout oraseView;
    public final Button renuntaj;
    public final Button renuntao;
    public final EditText strsearch;
    public final TextView textView2;
    public final TextView textView6;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private DialogStrBinding(RelativeLayout rootView,
                             RelativeLayout Principal,
                             AutoCompleteTextView autocompleteJudete,
                             AutoCompleteTextView autocompleteOrase,
                             Button btncancel,
                             Button btntrimite,
                             Button buttonJudete,
                             Button buttonOrase,
                             LinearLayout contstr,
                             RelativeLayout judeteView,
                             EditText nrsearch,
                             RelativeLayout oraseView,
                             Button renuntaj,
                             Button renuntao,
                             EditText strsearch,
                             TextView textView2,
                             TextView textView6) {
        this.rootView = rootView;
        this.Principal = Principal;
        this.autocompleteJudete = autocompleteJudete;
        this.autocompleteOrase = autocompleteOrase;
        this.btncancel = btncancel;
        this.btntrimite = btntrimite;
        this.buttonJudete = buttonJudete;
        this.buttonOrase = buttonOrase;
        this.contstr = contstr;
        this.judeteView = judeteView;
        this.nrsearch = nrsearch;
        this.oraseView = oraseView;
        this.renuntaj = renuntaj;
        this.renuntao = renuntao;
        this.strsearch = strsearch;
        this.textView2 = textView2;
        this.textView6 = textView6;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container; use the
     * three-argument form when the view will sit inside a ViewGroup.
     */
    @NonNull
    public static DialogStrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogStrBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Always inflates unattached; whether the view joins parent is decided separately by the
        // flag below, so bind always receives the layout's own root and not parent.
        View root = inflater.inflate(R.layout.dialog_str, parent, false);
        // A true flag requires a non-null parent, because parent is dereferenced here even though
        // it is marked @Nullable.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException instead of returning null when a child is absent. If every child
     * is found but rootView is not a RelativeLayout, the cast in the return throws
     * ClassCastException.
     */
    @NonNull
    public static DialogStrBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup so that, on a break, it still holds the id that
        // failed; the lookups stop at the first failure.
        missingId: {
            id = R.id.Principal;
            RelativeLayout Principal = ViewBindings.findChildViewById(rootView, id);
            if (Principal == null) {
                break missingId;
            }

            // Example: if Principal exists but autocomplete_judete does not, id becomes
            // R.id.autocomplete_judete, the break skips the other fourteen lookups, and the
            // message names that id.
            id = R.id.autocomplete_judete;
            AutoCompleteTextView autocompleteJudete = ViewBindings.findChildViewById(rootView, id);
            if (autocompleteJudete == null) {
                break missingId;
            }

            id = R.id.autocomplete_orase;
            AutoCompleteTextView autocompleteOrase = ViewBindings.findChildViewById(rootView, id);
            if (autocompleteOrase == null) {
                break missingId;
            }

            id = R.id.btncancel;
            Button btncancel = ViewBindings.findChildViewById(rootView, id);
            if (btncancel == null) {
                break missingId;
            }

            id = R.id.btntrimite;
            Button btntrimite = ViewBindings.findChildViewById(rootView, id);
            if (btntrimite == null) {
                break missingId;
            }

            id = R.id.buttonJudete;
            Button buttonJudete = ViewBindings.findChildViewById(rootView, id);
            if (buttonJudete == null) {
                break missingId;
            }

            id = R.id.buttonOrase;
            Button buttonOrase = ViewBindings.findChildViewById(rootView, id);
            if (buttonOrase == null) {
                break missingId;
            }

            id = R.id.contstr;
            LinearLayout contstr = ViewBindings.findChildViewById(rootView, id);
            if (contstr == null) {
                break missingId;
            }

            id = R.id.judeteView;
            RelativeLayout judeteView = ViewBindings.findChildViewById(rootView, id);
            if (judeteView == null) {
                break missingId;
            }

            id = R.id.nrsearch;
            EditText nrsearch = ViewBindings.findChildViewById(rootView, id);
            if (nrsearch == null) {
                break missingId;
            }

            id = R.id.oraseView;
            RelativeLayout oraseView = ViewBindings.findChildViewById(rootView, id);
            if (oraseView == null) {
                break missingId;
            }

            id = R.id.renuntaj;
            Button renuntaj = ViewBindings.findChildViewById(rootView, id);
            if (renuntaj == null) {
                break missingId;
            }

            id = R.id.renuntao;
            Button renuntao = ViewBindings.findChildViewById(rootView, id);
            if (renuntao == null) {
                break missingId;
            }

            id = R.id.strsearch;
            EditText strsearch = ViewBindings.findChildViewById(rootView, id);
            if (strsearch == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            // This is the last of the sixteen checks, so reaching the return below means every
            // field will be non-null.
            id = R.id.textView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order; several share a type (six
            // Buttons, two EditTexts), so swapping two of them would still compile but bind the
            // wrong view.
            return new DialogStrBinding((RelativeLayout) rootView,
                    Principal,
                    autocompleteJudete, autocompleteOrase,
                    btncancel, btntrimite,
                    buttonJudete, buttonOrase,
                    contstr,
                    judeteView, nrsearch, oraseView,
                    renuntaj, renuntao, strsearch,
                    textView2, textView6);
        }
        // Reached only through a break; the thrown message joins the fixed prefix with the
        // resource name of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
