/*
 * Builds the bookmark list screen's views and gives typed access to them. inflate creates the
 * layout and always hands the new root to bind. bind resolves five required children by ID, one
 * after another, and passes them with the root to the private constructor. A missing child ends
 * binding with a NullPointerException that names the first absent ID, so a partly bound instance
 * is never returned.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityListBookmarksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TitluPagina;

  @NonNull
  public final Button buttonAddAddress;

  @NonNull
  public final ImageButton buttonDone;

  @NonNull
  public final ListView list;

  @NonNull
  public final RelativeLayout relativeLayout1;

  /**
   * Private, so instances come only from bind; both inflate overloads also end in bind.
   */
  private ActivityListBookmarksBinding(@NonNull RelativeLayout rootView, @NonNull TextView titluPagina, @NonNull Button buttonAddAddress, @NonNull ImageButton buttonDone, @NonNull ListView list, @NonNull RelativeLayout relativeLayout1)
  {
    this.rootView = rootView;
    this.TitluPagina = titluPagina;
    this.buttonAddAddress = buttonAddAddress;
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
  public static ActivityListBookmarksBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }
  @NonNull
  public static ActivityListBookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
  {
    // attachToRoot stays false because inflating with true would return parent instead of the new
    // root, and bind needs the root. A given parent only supplies layout parameters until addView
    // attaches the view, and that call needs a non-null parent whenever attachToParent is true.
    View view = inflater.inflate(R.layout.activity_list_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
  @NonNull
  public static ActivityListBookmarksBinding bind(@NonNull View view)
  {
    // Each lookup first stores its ID in id, so a failed check leaves id naming that view. For
    // example, with TitluPagina and buttonAddAddress present and buttonDone absent, the error
    // names buttonDone and list is never looked up.
    int id = R.id.TitluPagina;
    TextView titluPagina = ViewBindings.findChildViewById(view, id);
    if (titluPagina != null)
    {
      id = R.id.buttonAddAddress;
      Button buttonAddAddress = ViewBindings.findChildViewById(view, id);
      if (buttonAddAddress != null)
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
              return new ActivityListBookmarksBinding((RelativeLayout)view, titluPagina, buttonAddAddress, buttonDone, list, relativeLayout1);
            }
          }
        }
      }
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
