/*
 * Binds the views of the profiles layout to typed, final fields so calling code can reach each
 * widget without doing its own lookups. Either inflate overload builds the tree from
 * R.layout.activity_profiles and hands its root to bind. bind can also be called directly on a
 * tree inflated elsewhere. It finds every required child by id, casts each to its field's type and
 * only then calls the private constructor, so an instance exists only when every lookup succeeded
 * and all its fields are non-null. The root view is shared by getRoot and addAddrRl.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityProfilesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as RelativeLayout, so bind needs the layout's
   * root element to be exactly that class or a subclass.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TitluPagina;

  /**
   * Same object as rootView: bind fills it by casting the root instead of searching the children,
   * so anything done to this field acts on the whole screen.
   */
  @NonNull
  public final RelativeLayout addAddrRl;

  @NonNull
  public final Button addCardPF;

  @NonNull
  public final Button addCardPJ;

  @NonNull
  public final Button addPJ;

  @NonNull
  public final EditText adresa;

  @NonNull
  public final ImageButton buttonInchide;

  @NonNull
  public final EditText codfiscal;

  @NonNull
  public final RelativeLayout creeazaPj;

  @NonNull
  public final TextView denumireFirma;

  @NonNull
  public final RelativeLayout editeazaPj;

  @NonNull
  public final EditText emailFirma;

  @NonNull
  public final EditText firma;

  @NonNull
  public final RelativeLayout hide1;

  @NonNull
  public final RelativeLayout hide2;

  @NonNull
  public final RelativeLayout hide3;

  @NonNull
  public final LinearLayout hide4;

  @NonNull
  public final ImageView imageVerifyOP;

  @NonNull
  public final ListView listPJ;

  @NonNull
  public final ListView listPers;

  @NonNull
  public final EditText numeangajat;

  @NonNull
  public final CheckBox plataOp;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativelayoutOP;

  @NonNull
  public final Button stergeFirma;

  @NonNull
  public final TextView textVerifyOP;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  /**
   * Private so instances come only from bind, after every view was found; it stores the references
   * as given and checks nothing itself.
   */
  private ActivityProfilesBinding(@NonNull RelativeLayout rootView, @NonNull TextView TitluPagina,
      @NonNull RelativeLayout addAddrRl, @NonNull Button addCardPF, @NonNull Button addCardPJ,
      @NonNull Button addPJ, @NonNull EditText adresa, @NonNull ImageButton buttonInchide,
      @NonNull EditText codfiscal, @NonNull RelativeLayout creeazaPj,
      @NonNull TextView denumireFirma, @NonNull RelativeLayout editeazaPj,
      @NonNull EditText emailFirma, @NonNull EditText firma, @NonNull RelativeLayout hide1,
      @NonNull RelativeLayout hide2, @NonNull RelativeLayout hide3, @NonNull LinearLayout hide4,
      @NonNull ImageView imageVerifyOP, @NonNull ListView listPJ, @NonNull ListView listPers,
      @NonNull EditText numeangajat, @NonNull CheckBox plataOp,
      @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativelayoutOP,
      @NonNull Button stergeFirma, @NonNull TextView textVerifyOP, @NonNull TextView textView15,
      @NonNull TextView textView16) {
    this.rootView = rootView;
    this.TitluPagina = TitluPagina;
    this.addAddrRl = addAddrRl;
    this.addCardPF = addCardPF;
    this.addCardPJ = addCardPJ;
    this.addPJ = addPJ;
    this.adresa = adresa;
    this.buttonInchide = buttonInchide;
    this.codfiscal = codfiscal;
    this.creeazaPj = creeazaPj;
    this.denumireFirma = denumireFirma;
    this.editeazaPj = editeazaPj;
    this.emailFirma = emailFirma;
    this.firma = firma;
    this.hide1 = hide1;
    this.hide2 = hide2;
    this.hide3 = hide3;
    this.hide4 = hide4;
    this.imageVerifyOP = imageVerifyOP;
    this.listPJ = listPJ;
    this.listPers = listPers;
    this.numeangajat = numeangajat;
    this.plataOp = plataOp;
    this.relativeLayout1 = relativeLayout1;
    this.relativelayoutOP = relativelayoutOP;
    this.stergeFirma = stergeFirma;
    this.textVerifyOP = textVerifyOP;
    this.textView15 = textView15;
    this.textView16 = textView16;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A freshly inflated tree goes through the same checks as any other, so a layout file lacking
    // one of the ids fails here rather than later.
    return bind(root);
  }

  @NonNull
  public static ActivityProfilesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break leaves this block and skips the return, so reaching the throw below means id holds
    // the lookup that failed; a complete pass leaves only through the return.
    missingId: {
      id = R.id.TitluPagina;
      TextView TitluPagina = ViewBindings.findChildViewById(rootView, id);
      if (TitluPagina == null) {
        break missingId;
      }

      // The root is not searched for but cast directly, so a root that is not a RelativeLayout
      // throws ClassCastException here, after TitluPagina was found and before any later lookup.
      RelativeLayout addAddrRl = (RelativeLayout) rootView;

      id = R.id.addCardPF;
      Button addCardPF = ViewBindings.findChildViewById(rootView, id);
      if (addCardPF == null) {
        break missingId;
      }

      id = R.id.addCardPJ;
      Button addCardPJ = ViewBindings.findChildViewById(rootView, id);
      if (addCardPJ == null) {
        break missingId;
      }

      id = R.id.addPJ;
      Button addPJ = ViewBindings.findChildViewById(rootView, id);
      if (addPJ == null) {
        break missingId;
      }

      id = R.id.adresa;
      EditText adresa = ViewBindings.findChildViewById(rootView, id);
      if (adresa == null) {
        break missingId;
      }

      id = R.id.buttonInchide;
      ImageButton buttonInchide = ViewBindings.findChildViewById(rootView, id);
      if (buttonInchide == null) {
        break missingId;
      }

      id = R.id.codfiscal;
      EditText codfiscal = ViewBindings.findChildViewById(rootView, id);
      if (codfiscal == null) {
        break missingId;
      }

      // An XML id with underscores, such as creeaza_pj, is looked up under that R.id name, while
      // its local and field use the camel-case form creeazaPj.
      id = R.id.creeaza_pj;
      RelativeLayout creeazaPj = ViewBindings.findChildViewById(rootView, id);
      if (creeazaPj == null) {
        break missingId;
      }

      id = R.id.denumireFirma;
      TextView denumireFirma = ViewBindings.findChildViewById(rootView, id);
      if (denumireFirma == null) {
        break missingId;
      }

      id = R.id.editeaza_pj;
      RelativeLayout editeazaPj = ViewBindings.findChildViewById(rootView, id);
      if (editeazaPj == null) {
        break missingId;
      }

      id = R.id.emailFirma;
      EditText emailFirma = ViewBindings.findChildViewById(rootView, id);
      if (emailFirma == null) {
        break missingId;
      }

      id = R.id.firma;
      EditText firma = ViewBindings.findChildViewById(rootView, id);
      if (firma == null) {
        break missingId;
      }

      id = R.id.hide1;
      RelativeLayout hide1 = ViewBindings.findChildViewById(rootView, id);
      if (hide1 == null) {
        break missingId;
      }

      id = R.id.hide2;
      RelativeLayout hide2 = ViewBindings.findChildViewById(rootView, id);
      if (hide2 == null) {
        break missingId;
      }

      id = R.id.hide3;
      RelativeLayout hide3 = ViewBindings.findChildViewById(rootView, id);
      if (hide3 == null) {
        break missingId;
      }

      id = R.id.hide4;
      LinearLayout hide4 = ViewBindings.findChildViewById(rootView, id);
      if (hide4 == null) {
        break missingId;
      }

      id = R.id.imageVerifyOP;
      ImageView imageVerifyOP = ViewBindings.findChildViewById(rootView, id);
      if (imageVerifyOP == null) {
        break missingId;
      }

      id = R.id.listPJ;
      ListView listPJ = ViewBindings.findChildViewById(rootView, id);
      if (listPJ == null) {
        break missingId;
      }

      id = R.id.listPers;
      ListView listPers = ViewBindings.findChildViewById(rootView, id);
      if (listPers == null) {
        break missingId;
      }

      id = R.id.numeangajat;
      EditText numeangajat = ViewBindings.findChildViewById(rootView, id);
      if (numeangajat == null) {
        break missingId;
      }

      id = R.id.plata_op;
      CheckBox plataOp = ViewBindings.findChildViewById(rootView, id);
      if (plataOp == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.relativelayoutOP;
      RelativeLayout relativelayoutOP = ViewBindings.findChildViewById(rootView, id);
      if (relativelayoutOP == null) {
        break missingId;
      }

      id = R.id.stergeFirma;
      Button stergeFirma = ViewBindings.findChildViewById(rootView, id);
      if (stergeFirma == null) {
        break missingId;
      }

      id = R.id.textVerifyOP;
      TextView textVerifyOP = ViewBindings.findChildViewById(rootView, id);
      if (textVerifyOP == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the root is cast again for the rootView field,
      // which is the same object already bound to addAddrRl.
      return new ActivityProfilesBinding((RelativeLayout) rootView, TitluPagina, addAddrRl,
          addCardPF, addCardPJ, addPJ, adresa, buttonInchide, codfiscal, creeazaPj, denumireFirma,
          editeazaPj, emailFirma, firma, hide1, hide2, hide3, hide4, imageVerifyOP, listPJ,
          listPers, numeangajat, plataOp, relativeLayout1, relativelayoutOP, stergeFirma,
          textVerifyOP, textView15, textView16);
    }
    // getResourceName turns the numeric id into its full resource name, so an unfound listPJ gives
    // a message ending in id/listPJ rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never receive a partly
    // bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
