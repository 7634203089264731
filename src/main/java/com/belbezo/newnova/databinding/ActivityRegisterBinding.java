/*
 * Binds the registration layout's views to final, typed fields in the same way. inflate builds the
 * tree from R.layout.activity_register. bind looks up each required child by id and calls the
 * private constructor only when all are found, so every field of a returned instance is non-null.
 * The root RelativeLayout backs both getRoot and actRegister. Callers that inflate the layout
 * themselves can call bind on its root instead.
 */
package com.belbezo.newnova.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belbezo.newnova.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as actRegister.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final LinearLayout MainLayout;

  /**
   * Not looked up among the children: bind fills it by casting the root, so it and getRoot() refer
   * to one view.
   */
  @NonNull
  public final RelativeLayout actRegister;

  @NonNull
  public final Button forgotButton;

  @NonNull
  public final TextView legalInfo;

  @NonNull
  public final TextView legalInfo2;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final EditText registerEmail;

  /**
   * Typed ScrollView while registerForm1 is a LinearLayout; bind casts each found view to these
   * types, so changing either element's class in the XML without matching the field makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final ScrollView registerForm;

  @NonNull
  public final LinearLayout registerForm1;

  @NonNull
  public final EditText registerName;

  @NonNull
  public final EditText registerPassword;

  @NonNull
  public final EditText registerPhone;

  @NonNull
  public final EditText registerRetypepassword;

  @NonNull
  public final RelativeLayout relativeRegister;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView titluRegister;

  /**
   * Only bind calls this, after every lookup succeeded; the arguments are stored as given without
   * checks.
   */
  private ActivityRegisterBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull LinearLayout MainLayout,
      @NonNull RelativeLayout actRegister, @NonNull Button forgotButton,
      @NonNull TextView legalInfo, @NonNull TextView legalInfo2, @NonNull Button loginButton,
      @NonNull Button registerButton, @NonNull EditText registerEmail,
      @NonNull ScrollView registerForm, @NonNull LinearLayout registerForm1,
      @NonNull EditText registerName, @NonNull EditText registerPassword,
      @NonNull EditText registerPhone, @NonNull EditText registerRetypepassword,
      @NonNull RelativeLayout relativeRegister, @NonNull Button sendButton,
      @NonNull TextView titluRegister) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.MainLayout = MainLayout;
    this.actRegister = actRegister;
    this.forgotButton = forgotButton;
    this.legalInfo = legalInfo;
    this.legalInfo2 = legalInfo2;
    this.loginButton = loginButton;
    this.registerButton = registerButton;
    this.registerEmail = registerEmail;
    this.registerForm = registerForm;
    this.registerForm1 = registerForm1;
    this.registerName = registerName;
    this.registerPassword = registerPassword;
    this.registerPhone = registerPhone;
    this.registerRetypepassword = registerRetypepassword;
    this.relativeRegister = relativeRegister;
    this.sendButton = sendButton;
    this.titluRegister = titluRegister;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.LinearLayout01;
      LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout01 == null) {
        break missingId;
      }

      id = R.id.MainLayout;
      LinearLayout MainLayout = ViewBindings.findChildViewById(rootView, id);
      if (MainLayout == null) {
        break missingId;
      }

      // Taken by cast from the root, between the MainLayout and forgot_button lookups, so a root
      // of another class fails here with ClassCastException rather than the missing-view error.
      RelativeLayout actRegister = (RelativeLayout) rootView;

      // XML ids with underscores map to camel-case locals, such as forgot_button to forgotButton,
      // but the R.id name used in the lookup must match the layout exactly.
      id = R.id.forgot_button;
      Button forgotButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotButton == null) {
        break missingId;
      }

      id = R.id.legalInfo;
      TextView legalInfo = ViewBindings.findChildViewById(rootView, id);
      if (legalInfo == null) {
        break missingId;
      }

      id = R.id.legalInfo2;
      TextView legalInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (legalInfo2 == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.register_email;
      EditText registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.register_form;
      ScrollView registerForm = ViewBindings.findChildViewById(rootView, id);
      if (registerForm == null) {
        break missingId;
      }

      id = R.id.register_form1;
      LinearLayout registerForm1 = ViewBindings.findChildViewById(rootView, id);
      if (registerForm1 == null) {
        break missingId;
      }

      id = R.id.register_name;
      EditText registerName = ViewBindings.findChildViewById(rootView, id);
      if (registerName == null) {
        break missingId;
      }

      id = R.id.register_password;
      EditText registerPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.register_phone;
      EditText registerPhone = ViewBindings.findChildViewById(rootView, id);
      if (registerPhone == null) {
        break missingId;
      }

      id = R.id.register_retypepassword;
      EditText registerRetypepassword = ViewBindings.findChildViewById(rootView, id);
      if (registerRetypepassword == null) {
        break missingId;
      }

      id = R.id.relative_register;
      RelativeLayout relativeRegister = ViewBindings.findChildViewById(rootView, id);
      if (relativeRegister == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.titluRegister;
      TextView titluRegister = ViewBindings.findChildViewById(rootView, id);
      if (titluRegister == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the root is passed twice, once as rootView and once
      // as actRegister.
      return new ActivityRegisterBinding((RelativeLayout) rootView, LinearLayout01, MainLayout,
          actRegister, forgotButton, legalInfo, legalInfo2, loginButton, registerButton,
          registerEmail, registerForm, registerForm1, registerName, registerPassword, registerPhone,
          registerRetypepassword, relativeRegister, sendButton, titluRegister);
    }
    // Converts the failed numeric id to its resource name, such as one ending in
    // id/register_email, so the message names the view as the layout does.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout missing any required id fails at bind time
    // rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
