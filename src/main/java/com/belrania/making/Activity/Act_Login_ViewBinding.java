/*
 * Links Act_Login's annotated fields to views found under a root view, and routes clicks on
 * btn_sign_up and tvRegisterNewUser to sign_up and registerFarmer. Every lookup is required, so
 * the layout must already be set when binding runs. tvForgotPass is only assigned here; Act_Login
 * sets its click listener itself. unbind clears the fields and listeners and may run only once.
 */
package com.belrania.making.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.belrania.R;

public class Act_Login_ViewBinding implements Unbinder {
  private Act_Login target;

  private View btnSignUpView;

  private View tvRegisterNewUserView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  public Act_Login_ViewBinding(Act_Login target) {
    this(target, target.getWindow().getDecorView());
  }

  public Act_Login_ViewBinding(final Act_Login target, View source) {
    this.target = target;

    View view;
    // The description text is used in the exception message if the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'tv_sign_up' and method 'sign_up'");
    target.tv_sign_up = Utils.castView(view, R.id.btn_sign_up, "field 'tv_sign_up'", Button.class);
    btnSignUpView = view;
    // The debouncing listener ignores taps that arrive together, so a quick double tap runs
    // sign_up once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sign_up();
      }
    });
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", TextInputEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.tvRegisterNewUser, "field 'tvRegisterNewUser' and method 'registerFarmer'");
    target.tvRegisterNewUser = Utils.castView(view, R.id.tvRegisterNewUser, "field 'tvRegisterNewUser'", TextView.class);
    tvRegisterNewUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerFarmer();
      }
    });
    target.tvForgotPass = Utils.findRequiredViewAsType(source, R.id.tvForgotPass, "field 'tvForgotPass'", TextView.class);
  }

  @Override
  public void unbind() {
    Act_Login target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_sign_up = null;
    target.et_username = null;
    target.et_password = null;
    target.tvRegisterNewUser = null;
    target.tvForgotPass = null;

    // Removing the listeners stops the views from keeping a reference to the activity through
    // their click handlers.
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    tvRegisterNewUserView.setOnClickListener(null);
    tvRegisterNewUserView = null;
  }
}
