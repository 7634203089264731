/*
 * Binds the activity_call_taxi layout to 36 typed public fields held under a RelativeLayout root.
 * inflate builds the view tree and hands it to bind, and bind can also be called alone on a tree
 * inflated elsewhere. bind takes the root itself as one field and runs 35 id lookups in field
 * order, stopping at the first id that is absent. A returned binding therefore has every field
 * set, while a failed call creates no binding and throws a NullPointerException naming that view.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityCallTaxiBinding implements ViewBinding {
    /**
     * This is the same object as actCtRl, and getRoot returns it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Spinner SpinnerTips;

    @NonNull
    public final TextView TitluPagina;

    @NonNull
    public final ImageView acImg;

    /**
     * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
     * refer to one RelativeLayout.
     */
    @NonNull
    public final RelativeLayout actCtRl;

    @NonNull
    public final RelativeLayout actCtRl1;

    @NonNull
    public final Button addCard;

    /**
     * The field name is the camelCase form of the id autocomplete_commission, which matters when
     * matching fields to ids in the layout.
     */
    @NonNull
    public final AutoCompleteTextView autocompleteCommission;

    @NonNull
    public final ImageView bagajImg;

    @NonNull
    public final Button buttonFurnizori;

    @NonNull
    public final ImageButton buttonInchide;

    @NonNull
    public final Button calltaxi1;

    @NonNull
    public final Button cancelFurnizor;

    @NonNull
    public final Button cmd;

    @NonNull
    public final Button comission;

    /**
     * Typed as plain View, so bind accepts a view of any class under this id.
     */
    @NonNull
    public final View divider2;

    @NonNull
    public final EditText editText1;

    @NonNull
    public final EditText editText2;

    @NonNull
    public final EditText editText3;

    @NonNull
    public final RelativeLayout furnizoriView;

    @NonNull
    public final RelativeLayout layoutCard;

    @NonNull
    public final Spinner myPayment;

    @NonNull
    public final LinearLayout optiuni;

    @NonNull
    public final TextView optiuniText;

    @NonNull
    public final ImageView petImg;

    @NonNull
    public final ImageView posImg;

    @NonNull
    public final EditText produseDorite;

    @NonNull
    public final RelativeLayout relativeLayout1;

    @NonNull
    public final LinearLayout row1;

    @NonNull
    public final ImageView serviceImg;

    @NonNull
    public final TextView textView13;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final LinearLayout tipComanda;

    @NonNull
    public final TextView tipsLabel;

    @NonNull
    public final ImageView transportImg;

    @NonNull
    public final RelativeLayout viewMetode;

    @NonNull
    public final ImageView vipImg;

    /**
     * Private. bind is the only caller and passes the root twice, once as rootView and once as
     * actCtRl, after null-checking the other 35 views.
     */
    private ActivityCallTaxiBinding(@NonNull RelativeLayout rootView, @NonNull Spinner SpinnerTips,
      @NonNull TextView TitluPagina, @NonNull ImageView acImg, @NonNull RelativeLayout actCtRl,
      @NonNull RelativeLayout actCtRl1, @NonNull Button addCard,
      @NonNull AutoCompleteTextView autocompleteCommission, @NonNull ImageView bagajImg,
      @NonNull Button buttonFurnizori, @NonNull ImageButton buttonInchide,
      @NonNull Button calltaxi1, @NonNull Button cancelFurnizor, @NonNull Button cmd,
      @NonNull Button comission, @NonNull View divider2, @NonNull EditText editText1,
      @NonNull EditText editText2, @NonNull EditText editText3,
      @NonNull RelativeLayout furnizoriView, @NonNull RelativeLayout layoutCard,
      @NonNull Spinner myPayment, @NonNull LinearLayout optiuni, @NonNull TextView optiuniText,
      @NonNull ImageView petImg, @NonNull ImageView posImg, @NonNull EditText produseDorite,
      @NonNull RelativeLayout relativeLayout1, @NonNull LinearLayout row1,
      @NonNull ImageView serviceImg, @NonNull TextView textView13, @NonNull TextView textView2,
      @NonNull LinearLayout tipComanda, @NonNull TextView tipsLabel,
      @NonNull ImageView transportImg, @NonNull RelativeLayout viewMetode,
      @NonNull ImageView vipImg) {
        this.rootView = rootView;
        this.SpinnerTips = SpinnerTips;
        this.TitluPagina = TitluPagina;
        this.acImg = acImg;
        this.actCtRl = actCtRl;
        this.actCtRl1 = actCtRl1;
        this.addCard = addCard;
        this.autocompleteCommission = autocompleteCommission;
        this.bagajImg = bagajImg;
        this.buttonFurnizori = buttonFurnizori;
        this.buttonInchide = buttonInchide;
        this.calltaxi1 = calltaxi1;
        this.cancelFurnizor = cancelFurnizor;
        this.cmd = cmd;
        this.comission = comission;
        this.divider2 = divider2;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.furnizoriView = furnizoriView;
        this.layoutCard = layoutCard;
        this.myPayment = myPayment;
        this.optiuni = optiuni;
        this.optiuniText = optiuniText;
        this.petImg = petImg;
        this.posImg = posImg;
        this.produseDorite = produseDorite;
        this.relativeLayout1 = relativeLayout1;
        this.row1 = row1;
        this.serviceImg = serviceImg;
        this.textView13 = textView13;
        this.textView2 = textView2;
        this.tipComanda = tipComanda;
        this.tipsLabel = tipsLabel;
        this.transportImg = transportImg;
        this.viewMetode = viewMetode;
        this.vipImg = vipImg;
    }

    /**
     * Returns the same RelativeLayout instance that is stored in actCtRl.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallTaxiBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent, so the root's layout_ attributes get no parent
        // to build LayoutParams from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallTaxiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that LayoutParams come from parent without attaching; attaching
        // happens only in the addView call below.
        View root = inflater.inflate(R.layout.activity_call_taxi, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Every inflate path goes through bind, so a layout missing any of the 35 ids fails here,
        // right after inflation.
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a RelativeLayout and whose descendants hold all 35 ids.
     * Views nested inside child ViewGroups are found as well, because the search descends into
     * each child.
     */
    @NonNull
    public static ActivityCallTaxiBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The labeled block turns each failed lookup into a jump past the return, so the error
        // path is written once instead of 35 times.
        missingId: {
            id = R.id.SpinnerTips;
            // findChildViewById returns null when no descendant carries the id. Its generic return
            // is assigned to Spinner without a cast, so a view of another class under this id
            // throws ClassCastException here rather than producing the null message.
            Spinner SpinnerTips = ViewBindings.findChildViewById(rootView, id);
            if (SpinnerTips == null) {
                break missingId;
            }

            id = R.id.TitluPagina;
            TextView TitluPagina = ViewBindings.findChildViewById(rootView, id);
            if (TitluPagina == null) {
                break missingId;
            }

            // The id ac_img maps to the camelCase field acImg, and ids with underscores follow the
            // same pattern throughout.
            id = R.id.ac_img;
            ImageView acImg = ViewBindings.findChildViewById(rootView, id);
            if (acImg == null) {
                break missingId;
            }

            // The root is taken as actCtRl without a search, because findChildViewById looks only
            // among rootView's children and below and would not match rootView's own id. This cast
            // runs before act_ct_rl1 is checked, so a root that is not a RelativeLayout throws
            // ClassCastException here even if later views are missing.
            RelativeLayout actCtRl = (RelativeLayout) rootView;

            id = R.id.act_ct_rl1;
            RelativeLayout actCtRl1 = ViewBindings.findChildViewById(rootView, id);
            if (actCtRl1 == null) {
                break missingId;
            }

            id = R.id.addCard;
            Button addCard = ViewBindings.findChildViewById(rootView, id);
            if (addCard == null) {
                break missingId;
            }

            id = R.id.autocomplete_commission;
            AutoCompleteTextView autocompleteCommission = ViewBindings.findChildViewById(rootView, id);
            if (autocompleteCommission == null) {
                break missingId;
            }

            id = R.id.bagaj_img;
            ImageView bagajImg = ViewBindings.findChildViewById(rootView, id);
            if (bagajImg == null) {
                break missingId;
            }

            id = R.id.buttonFurnizori;
            Button buttonFurnizori = ViewBindings.findChildViewById(rootView, id);
            if (buttonFurnizori == null) {
                break missingId;
            }

            id = R.id.buttonInchide;
            ImageButton buttonInchide = ViewBindings.findChildViewById(rootView, id);
            if (buttonInchide == null) {
                break missingId;
            }

            id = R.id.calltaxi1;
            Button calltaxi1 = ViewBindings.findChildViewById(rootView, id);
            if (calltaxi1 == null) {
                break missingId;
            }

            id = R.id.cancelFurnizor;
            Button cancelFurnizor = ViewBindings.findChildViewById(rootView, id);
            if (cancelFurnizor == null) {
                break missingId;
            }

            id = R.id.cmd;
            Button cmd = ViewBindings.findChildViewById(rootView, id);
            if (cmd == null) {
                break missingId;
            }

            id = R.id.comission;
            Button comission = ViewBindings.findChildViewById(rootView, id);
            if (comission == null) {
                break missingId;
            }

            id = R.id.divider2;
            // Even typed as a plain View, divider2 is required: a missing id ends the block like
            // any other.
            View divider2 = ViewBindings.findChildViewById(rootView, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.editText1;
            EditText editText1 = ViewBindings.findChildViewById(rootView, id);
            if (editText1 == null) {
                break missingId;
            }

            id = R.id.editText2;
            EditText editText2 = ViewBindings.findChildViewById(rootView, id);
            if (editText2 == null) {
                break missingId;
            }

            id = R.id.editText3;
            EditText editText3 = ViewBindings.findChildViewById(rootView, id);
            if (editText3 == null) {
                break missingId;
            }

            id = R.id.furnizoriView;
            RelativeLayout furnizoriView = ViewBindings.findChildViewById(rootView, id);
            if (furnizoriView == null) {
                break missingId;
            }

            id = R.id.layoutCard;
            RelativeLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
            if (layoutCard == null) {
                break missingId;
            }

            id = R.id.myPayment;
            Spinner myPayment = ViewBindings.findChildViewById(rootView, id);
            if (myPayment == null) {
                break missingId;
            }

            id = R.id.optiuni;
            LinearLayout optiuni = ViewBindings.findChildViewById(rootView, id);
            if (optiuni == null) {
                break missingId;
            }

            id = R.id.optiuni_text;
            TextView optiuniText = ViewBindings.findChildViewById(rootView, id);
            if (optiuniText == null) {
                break missingId;
            }

            id = R.id.pet_img;
            ImageView petImg = ViewBindings.findChildViewById(rootView, id);
            if (petImg == null) {
                break missingId;
            }

            id = R.id.pos_img;
            ImageView posImg = ViewBindings.findChildViewById(rootView, id);
            if (posImg == null) {
                break missingId;
            }

            id = R.id.produseDorite;
            EditText produseDorite = ViewBindings.findChildViewById(rootView, id);
            if (produseDorite == null) {
                break missingId;
            }

            id = R.id.relativeLayout1;
            RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout1 == null) {
                break missingId;
            }

            id = R.id.row1;
            LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = R.id.service_img;
            ImageView serviceImg = ViewBindings.findChildViewById(rootView, id);
            if (serviceImg == null) {
                break missingId;
            }

            id = R.id.textView13;
            TextView textView13 = ViewBindings.findChildViewById(rootView, id);
            if (textView13 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.tip_comanda;
            LinearLayout tipComanda = ViewBindings.findChildViewById(rootView, id);
            if (tipComanda == null) {
                break missingId;
            }

            id = R.id.tipsLabel;
            TextView tipsLabel = ViewBindings.findChildViewById(rootView, id);
            if (tipsLabel == null) {
                break missingId;
            }

            id = R.id.transport_img;
            ImageView transportImg = ViewBindings.findChildViewById(rootView, id);
            if (transportImg == null) {
                break missingId;
            }

            id = R.id.viewMetode;
            RelativeLayout viewMetode = ViewBindings.findChildViewById(rootView, id);
            if (viewMetode == null) {
                break missingId;
            }

            // This is the last check; reaching the return below means all 35 lookups succeeded.
            id = R.id.vip_img;
            ImageView vipImg = ViewBindings.findChildViewById(rootView, id);
            if (vipImg == null) {
                break missingId;
            }

            // rootView and actCtRl are the same object passed twice. Argument order must match the
            // constructor's parameter list exactly, because many arguments share a type and a
            // swapped pair would still compile.
            return new ActivityCallTaxiBinding((RelativeLayout) rootView, SpinnerTips, TitluPagina,
                    acImg, actCtRl, actCtRl1, addCard, autocompleteCommission, bagajImg,
                    buttonFurnizori, buttonInchide, calltaxi1, cancelFurnizor, cmd, comission,
                    divider2, editText1, editText2, editText3, furnizoriView, layoutCard, myPayment,
                    optiuni, optiuniText, petImg, posImg, produseDorite, relativeLayout1, row1,
                    serviceImg, textView13, textView2, tipComanda, tipsLabel, transportImg,
                    viewMetode, vipImg);
        }
        // getResourceName gives the full name, for example "com.belbezo.newnova:id/vip_img". It
        // throws a Resources.NotFoundException only if the id does not exist in the resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break, with id holding the first missing view in check order. For
        // example, if SpinnerTips and TitluPagina are present and ac_img is absent, the message
        // names ac_img and the remaining 32 ids are never tried.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
