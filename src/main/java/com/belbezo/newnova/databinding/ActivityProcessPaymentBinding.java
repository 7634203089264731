/*
 * Builds the payment screen's views and gives typed access to them through final fields. inflate
 * creates the layout and always passes the new root to bind. bind runs 34 ID lookups in one fixed
 * nested order, and each must find a view of the expected type. When all succeed, the constructor
 * receives the root twice, as rootView and as addAddrRl, plus the 34 children. The first lookup
 * that returns null stops binding with a NullPointerException naming that ID, so a partly bound
 * instance is never handed out.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

/**
 * Final and built only through bind, with every field set once in the constructor. getRoot
 * satisfies ViewBinding by returning the stored root.
 */
public final class ActivityProcessPaymentBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the same object as addAddrRl.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * First lookup in bind, so its absence is reported ahead of any other missing view.
   */
  @NonNull
  public final TextView TitluPagina;

  /**
   * Public alias of the root rather than a child found by ID, so changes made through it also
   * affect what getRoot returns.
   */
  @NonNull
  public final RelativeLayout addAddrRl;

  @NonNull
  public final Button buttonAdd;

  @NonNull
  public final ImageButton buttonInchide;

  @NonNull
  public final TextView distanta;

  @NonNull
  public final ImageView imageCard;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final TextView stationare;

  @NonNull
  public final TextView textCard;

  @NonNull
  public final TextView textTarifMers;

  @NonNull
  public final TextView textTarifPornire;

  @NonNull
  public final TextView textTarifStationare;

  /**
   * The seventeen numbered TextViews are as required as the rest: a layout without any one of them
   * makes bind throw.
   */
  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView35;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView39;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView textView42;

  /**
   * These five are the last lookups in bind, so a layout missing only one of them passes all the
   * checks before it.
   */
  @NonNull
  public final TextView vdistanta;

  @NonNull
  public final TextView vpornire;

  @NonNull
  public final TextView vstationare;

  @NonNull
  public final TextView vtips;

  @NonNull
  public final TextView vtotal;

  /**
   * 36 positional parameters, which must stay in step with the call in bind. Most are TextViews,
   * so swapping two compiles without error but binds fields to the wrong views.
   */
  private ActivityProcessPaymentBinding(@NonNull RelativeLayout rootView, @NonNull TextView titluPagina, @NonNull RelativeLayout addAddrRl, @NonNull Button buttonAdd, @NonNull ImageButton buttonInchide, @NonNull TextView distanta, @NonNull ImageView imageCard, @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout2, @NonNull TextView stationare, @NonNull TextView textCard, @NonNull TextView textTarifMers, @NonNull TextView textTarifPornire, @NonNull TextView textTarifStationare, @NonNull TextView textView17, @NonNull TextView textView18, @NonNull TextView textView20, @NonNull TextView textView22, @NonNull TextView textView24, @NonNull TextView textView25, @NonNull TextView textView26, @NonNull TextView textView27, @NonNull TextView textView28, @NonNull TextView textView29, @NonNull TextView textView32, @NonNull TextView textView35, @NonNull TextView textView36, @NonNull TextView textView38, @NonNull TextView textView39, @NonNull TextView textView41, @NonNull TextView textView42, @NonNull TextView vdistanta, @NonNull TextView vpornire, @NonNull TextView vstationare, @NonNull TextView vtips, @NonNull TextView vtotal)
  {
    this.rootView = rootView;
    this.TitluPagina = titluPagina;
    this.addAddrRl = addAddrRl;
    this.buttonAdd = buttonAdd;
    this.buttonInchide = buttonInchide;
    this.distanta = distanta;
    this.imageCard = imageCard;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.stationare = stationare;
    this.textCard = textCard;
    this.textTarifMers = textTarifMers;
    this.textTarifPornire = textTarifPornire;
    this.textTarifStationare = textTarifStationare;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView20 = textView20;
    this.textView22 = textView22;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView28 = textView28;
    this.textView29 = textView29;
    this.textView32 = textView32;
    this.textView35 = textView35;
    this.textView36 = textView36;
    this.textView38 = textView38;
    this.textView39 = textView39;
    this.textView41 = textView41;
    this.textView42 = textView42;
    this.vdistanta = vdistanta;
    this.vpornire = vpornire;
    this.vstationare = vstationare;
    this.vtips = vtips;
    this.vtotal = vtotal;
  }
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view that was passed to bind, the same object stored in addAddrRl.
    return this.rootView;
  }
  @NonNull
  public static ActivityProcessPaymentBinding inflate(@NonNull LayoutInflater inflater)
  {
    // With a null parent and false, the root gets no layout parameters from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }
  @NonNull
  public static ActivityProcessPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
  {
    // attachToRoot stays false because inflating with true returns parent instead of the new root,
    // which bind needs. A given parent still supplies layout parameters before addView attaches
    // the view.
    View view = inflater.inflate(R.layout.activity_process_payment, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
  @NonNull
  public static ActivityProcessPaymentBinding bind(@NonNull View view)
  {
    // id is reassigned before every lookup, so when a check fails it still names that view. For
    // example, if TitluPagina and buttonAdd are found but buttonInchide is not, id ends as
    // R.id.buttonInchide, and distanta and the lookups after it never run.
    int id = R.id.TitluPagina;
    TextView titluPagina = (TextView)ViewBindings.findChildViewById(view, id);
    // The root is cast to RelativeLayout only once TitluPagina is found. A root of another type
    // therefore raises ClassCastException here rather than the missing-view error, while a missing
    // TitluPagina is reported first.
    if (titluPagina != null)
    {
      // The root layout doubles as addAddrRl
      RelativeLayout addAddrRl = (RelativeLayout)view;
      id = R.id.buttonAdd;
      // Every lookup here has an explicit cast. A child that has the right ID but a different
      // widget type throws ClassCastException instead of being reported as missing.
      Button buttonAdd = (Button)ViewBindings.findChildViewById(view, id);
      if (buttonAdd != null)
      {
        id = R.id.buttonInchide;
        ImageButton buttonInchide = (ImageButton)ViewBindings.findChildViewById(view, id);
        if (buttonInchide != null)
        {
          id = R.id.distanta;
          TextView distanta = (TextView)ViewBindings.findChildViewById(view, id);
          if (distanta != null)
          {
            id = R.id.imageCard;
            ImageView imageCard = (ImageView)ViewBindings.findChildViewById(view, id);
            if (imageCard != null)
            {
              id = R.id.relativeLayout1;
              // findChildViewById skips the view it is given, so the IDs relativeLayout1 and
              // relativeLayout2 must belong to nested layouts and not to the root.
              RelativeLayout relativeLayout1 = (RelativeLayout)ViewBindings.findChildViewById(view, id);
              if (relativeLayout1 != null)
              {
                id = R.id.relativeLayout2;
                RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(view, id);
                if (relativeLayout2 != null)
                {
                  id = R.id.stationare;
                  TextView stationare = (TextView)ViewBindings.findChildViewById(view, id);
                  if (stationare != null)
                  {
                    id = R.id.textCard;
                    TextView textCard = (TextView)ViewBindings.findChildViewById(view, id);
                    if (textCard != null)
                    {
                      // Checks run strictly in this nesting order. Reordering them changes which
                      // ID the error names when several are missing, but not the result when all
                      // are present.
                      id = R.id.textTarifMers;
                      TextView textTarifMers = (TextView)ViewBindings.findChildViewById(view, id);
                      if (textTarifMers != null)
                      {
                        id = R.id.textTarifPornire;
                        TextView textTarifPornire = (TextView)ViewBindings.findChildViewById(view, id);
                        if (textTarifPornire != null)
                        {
                          id = R.id.textTarifStationare;
                          TextView textTarifStationare = (TextView)ViewBindings.findChildViewById(view, id);
                          if (textTarifStationare != null)
                          {
                            // Lookups 13 to 29 cover the numbered TextViews. For example, if only
                            // textView25 is absent, 17 lookups succeed, the 18th returns null,
                            // every enclosing if falls through, and the error names textView25.
                            id = R.id.textView17;
                            TextView textView17 = (TextView)ViewBindings.findChildViewById(view, id);
                            if (textView17 != null)
                            {
                              id = R.id.textView18;
                              TextView textView18 = (TextView)ViewBindings.findChildViewById(view, id);
                              if (textView18 != null)
                              {
                                id = R.id.textView20;
                                TextView textView20 = (TextView)ViewBindings.findChildViewById(view, id);
                                if (textView20 != null)
                                {
                                  id = R.id.textView22;
                                  TextView textView22 = (TextView)ViewBindings.findChildViewById(view, id);
                                  if (textView22 != null)
                                  {
                                    id = R.id.textView24;
                                    TextView textView24 = (TextView)ViewBindings.findChildViewById(view, id);
                                    if (textView24 != null)
                                    {
                                      id = R.id.textView25;
                                      TextView textView25 = (TextView)ViewBindings.findChildViewById(view, id);
                                      if (textView25 != null)
                                      {
                                        id = R.id.textView26;
                                        TextView textView26 = (TextView)ViewBindings.findChildViewById(view, id);
                                        if (textView26 != null)
                                        {
                                          id = R.id.textView27;
                                          TextView textView27 = (TextView)ViewBindings.findChildViewById(view, id);
                                          if (textView27 != null)
                                          {
                                            id = R.id.textView28;
                                            TextView textView28 = (TextView)ViewBindings.findChildViewById(view, id);
                                            if (textView28 != null)
                                            {
                                              id = R.id.textView29;
                                              TextView textView29 = (TextView)ViewBindings.findChildViewById(view, id);
                                              if (textView29 != null)
                                              {
                                                id = R.id.textView32;
                                                TextView textView32 = (TextView)ViewBindings.findChildViewById(view, id);
                                                if (textView32 != null)
                                                {
                                                  id = R.id.textView35;
                                                  TextView textView35 = (TextView)ViewBindings.findChildViewById(view, id);
                                                  if (textView35 != null)
                                                  {
                                                    id = R.id.textView36;
                                                    TextView textView36 = (TextView)ViewBindings.findChildViewById(view, id);
                                                    if (textView36 != null)
                                                    {
                                                      id = R.id.textView38;
                                                      TextView textView38 = (TextView)ViewBindings.findChildViewById(view, id);
                                                      if (textView38 != null)
                                                      {
                                                        id = R.id.textView39;
                                                        TextView textView39 = (TextView)ViewBindings.findChildViewById(view, id);
                                                        if (textView39 != null)
                                                        {
                                                          id = R.id.textView41;
                                                          TextView textView41 = (TextView)ViewBindings.findChildViewById(view, id);
                                                          if (textView41 != null)
                                                          {
                                                            id = R.id.textView42;
                                                            TextView textView42 = (TextView)ViewBindings.findChildViewById(view, id);
                                                            if (textView42 != null)
                                                            {
                                                              // vdistanta through vtotal are checks 30 to 34, the
                                                              // deepest of the nesting.
                                                              id = R.id.vdistanta;
                                                              TextView vdistanta = (TextView)ViewBindings.findChildViewById(view, id);
                                                              if (vdistanta != null)
                                                              {
                                                                id = R.id.vpornire;
                                                                TextView vpornire = (TextView)ViewBindings.findChildViewById(view, id);
                                                                if (vpornire != null)
                                                                {
                                                                  id = R.id.vstationare;
                                                                  TextView vstationare = (TextView)ViewBindings.findChildViewById(view, id);
                                                                  if (vstationare != null)
                                                                  {
                                                                    id = R.id.vtips;
                                                                    TextView vtips = (TextView)ViewBindings.findChildViewById(view, id);
                                                                    if (vtips != null)
                                                                    {
                                                                      id = R.id.vtotal;
                                                                      TextView vtotal = (TextView)ViewBindings.findChildViewById(view, id);
                                                                      // Reaching this point means all 34 lookups returned
                                                                      // views; addAddrRl fills both the rootView and the
                                                                      // addAddrRl slots.
                                                                      if (vtotal != null) {
                                                                        return new ActivityProcessPaymentBinding(addAddrRl, titluPagina, addAddrRl, buttonAdd, buttonInchide, distanta, imageCard, relativeLayout1, relativeLayout2, stationare, textCard, textTarifMers, textTarifPornire, textTarifStationare, textView17, textView18, textView20, textView22, textView24, textView25, textView26, textView27, textView28, textView29, textView32, textView35, textView36, textView38, textView39, textView41, textView42, vdistanta, vpornire, vstationare, vtips, vtotal);
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Any failed check ends here with id still holding the failing lookup's ID. getResourceName
    // returns its full name in package:type/entry form.
    String missingId = view.getResources().getResourceName(id);
    // The method throws instead of returning, so callers never receive an instance with some
    // fields left unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
