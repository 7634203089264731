/*
 * Builds the history screen's views and gives typed access to them. Either inflate creates the
 * layout and passes its root to bind, or bind is called on a view tree the caller already has.
 * bind looks up four required children by ID and stores them in final fields next to the root. If
 * any child is absent, no instance is returned and a NullPointerException names the first missing
 * ID.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TitluPagina;

  @NonNull
  public final ImageButton buttonDone;

  @NonNull
  public final ListView list;

  @NonNull
  public final RelativeLayout relativeLayout1;

  private ActivityHistoryBinding(@NonNull RelativeLayout rootView, @NonNull TextView titluPagina, @NonNull ImageButton buttonDone, @NonNull ListView list, @NonNull RelativeLayout relativeLayout1)
  {
    this.rootView = rootView;
    this.TitluPagina = titluPagina;
    this.buttonDone = buttonDone;
    this.list = list;
    this.relativeLayout1 = relativeLayout1;
  }
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }
  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }
  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
  {
    // attachToRoot stays false even when a parent is given, because inflating with true returns
    // the parent instead of the new root. The parent still supplies layout parameters, and
    // attaching is done separately, so bind always receives the inflated root.
    View view = inflater.inflate(R.layout.activity_history, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View view)
  {
    // id is overwritten before each lookup so that, when a check fails, it still holds that view's
    // ID. For example, if list is absent, id ends as R.id.list and the error names list.
    int id = R.id.TitluPagina;
    TextView titluPagina = ViewBindings.findChildViewById(view, id);
    if (titluPagina != null)
    {
      id = R.id.buttonDone;
      ImageButton buttonDone = ViewBindings.findChildViewById(view, id);
      if (buttonDone != null)
      {
        id = R.id.list;
        ListView list = ViewBindings.findChildViewById(view, id);
        if (list != null)
        {
          id = R.id.relativeLayout1;
          RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(view, id);
          if (relativeLayout1 != null) {
            return new ActivityHistoryBinding((RelativeLayout)view, titluPagina, buttonDone, list, relativeLayout1);
          }
        }
      }
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
