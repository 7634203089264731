/*
 * Builds the legal screen's views and exposes them as final fields. inflate creates the layout and
 * passes it to bind, which looks up eight required children by ID in a fixed nested order. bind
 * stores the root RelativeLayout twice, as rootView and as addBookmRl, so both fields hold the
 * same object. If any lookup finds nothing, binding stops with a NullPointerException that names
 * the first absent ID.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityLegalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TitluPagina;

  @NonNull
  public final RelativeLayout addBookmRl;

  @NonNull
  public final Button buttonAccepta;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonRefuza;

  @NonNull
  public final WebView myWebView;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final ScrollView scrollView1;

  /**
   * Arguments are positional and must match the call at the end of bind, where the root object
   * fills both the rootView and the addBookmRl slots. Several parameters share a type, so swapping
   * two of them still compiles but points fields at the wrong views.
   */
  private ActivityLegalBinding(@NonNull RelativeLayout rootView, @NonNull TextView titluPagina, @NonNull RelativeLayout addBookmRl, @NonNull Button buttonAccepta, @NonNull ImageButton buttonClose, @NonNull Button buttonRefuza, @NonNull WebView myWebView, @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout2, @NonNull ScrollView scrollView1)
  {
    this.rootView = rootView;
    this.TitluPagina = titluPagina;
    this.addBookmRl = addBookmRl;
    this.buttonAccepta = buttonAccepta;
    this.buttonClose = buttonClose;
    this.buttonRefuza = buttonRefuza;
    this.myWebView = myWebView;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.scrollView1 = scrollView1;
  }
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }
  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }
  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
  {
    // attachToRoot stays false so that inflate returns the new root and not parent. When a parent
    // is given it only supplies layout parameters, and addView attaches the view afterwards. A
    // true attachToParent with a null parent fails at addView.
    View view = inflater.inflate(R.layout.activity_legal, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
  @NonNull
  public static ActivityLegalBinding bind(@NonNull View view)
  {
    // id is overwritten before each lookup, so a failed check leaves it holding that view's ID.
    // For example, if TitluPagina and buttonAccepta are found but buttonClose is not, the error
    // names buttonClose and the later lookups never run.
    int id = R.id.TitluPagina;
    TextView titluPagina = (TextView)ViewBindings.findChildViewById(view, id);
    if (titluPagina != null)
    {
      // The root layout doubles as addBookmRl
      RelativeLayout addBookmRl = (RelativeLayout)view;
      id = R.id.buttonAccepta;
      Button buttonAccepta = (Button)ViewBindings.findChildViewById(view, id);
      if (buttonAccepta != null)
      {
        id = R.id.buttonClose;
        ImageButton buttonClose = (ImageButton)ViewBindings.findChildViewById(view, id);
        if (buttonClose != null)
        {
          id = R.id.buttonRefuza;
          Button buttonRefuza = (Button)ViewBindings.findChildViewById(view, id);
          if (buttonRefuza != null)
          {
            id = R.id.myWebView;
            WebView myWebView = (WebView)ViewBindings.findChildViewById(view, id);
            if (myWebView != null)
            {
              id = R.id.relativeLayout1;
              RelativeLayout relativeLayout1 = (RelativeLayout)ViewBindings.findChildViewById(view, id);
              if (relativeLayout1 != null)
              {
                id = R.id.relativeLayout2;
                RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(view, id);
                if (relativeLayout2 != null)
                {
                  id = R.id.scrollView1;
                  ScrollView scrollView1 = (ScrollView)ViewBindings.findChildViewById(view, id);
                  if (scrollView1 != null) {
                    // findChildViewById searches only below the given view, so the root can't be
                    // found by ID. That is why addBookmRl comes from a cast of view, and the same
                    // object is passed again as the root argument.
                    return new ActivityLegalBinding(addBookmRl, titluPagina, addBookmRl, buttonAccepta, buttonClose, buttonRefuza, myWebView, relativeLayout1, relativeLayout2, scrollView1);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Every failed check falls through to here; getResourceName turns the int ID into its full
    // resource name for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
