/*
 * Binds the report-problem layout's views to final, typed fields. inflate builds the tree from
 * R.layout.activity_report_problem and hands it to bind. bind finds each required child by id and
 * constructs the binding only after all are found, so a returned instance has no null fields. The
 * root RelativeLayout serves both getRoot and relativeLayout2.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityReportProblemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TitluPagina;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final ImageButton buttonInchide;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final EditText problema;

  @NonNull
  public final RelativeLayout relativeLayout1;

  /**
   * The root itself, not a child; relativeLayout1 is a separate view found by lookup.
   */
  @NonNull
  public final RelativeLayout relativeLayout2;

  /**
   * Reachable only through bind; stores the found views as given.
   */
  private ActivityReportProblemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TitluPagina, @NonNull Button buttonDone, @NonNull ImageButton buttonInchide,
      @NonNull EditText editText1, @NonNull EditText problema, @NonNull RelativeLayout relativeLayout1,
      @NonNull RelativeLayout relativeLayout2) {
    this.rootView = rootView;
    this.TitluPagina = TitluPagina;
    this.buttonDone = buttonDone;
    this.buttonInchide = buttonInchide;
    this.editText1 = editText1;
    this.problema = problema;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_report_problem, parent, false);
    // The inflater is passed false and never attaches; attaching happens here only when asked, and
    // then parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportProblemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break skips the return and goes to the throw, with id still set to the lookup that failed.
    missingId: {
      id = R.id.TitluPagina;
      TextView TitluPagina = ViewBindings.findChildViewById(rootView, id);
      if (TitluPagina == null) {
        break missingId;
      }

      id = R.id.buttonDone;
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.buttonInchide;
      ImageButton buttonInchide = ViewBindings.findChildViewById(rootView, id);
      if (buttonInchide == null) {
        break missingId;
      }

      id = R.id.editText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.problema;
      EditText problema = ViewBindings.findChildViewById(rootView, id);
      if (problema == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      // Cast after all lookups here, so a missing child is reported before a root of the wrong
      // class would throw ClassCastException.
      RelativeLayout relativeLayout2 = (RelativeLayout) rootView;

      return new ActivityReportProblemBinding((RelativeLayout) rootView, TitluPagina, buttonDone,
          buttonInchide, editText1, problema, relativeLayout1, relativeLayout2);
    }
    // Resolves the failed id to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
