/*
 * Connects CustomerPasswordActivity's annotated view fields and its click handler to views in its
 * layout, and later releases them. The one-argument constructor uses the window's decor view as
 * the root. The two-argument one looks up each view by id, casts it to the field's type and stores
 * it on the activity. It then puts a click listener on the change-password button that calls
 * changePassword. unbind clears those fields and the listener, and only its first call is allowed.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbetia.shopifyclienttrial.R;

public class CustomerPasswordActivity_ViewBinding implements Unbinder {
  private CustomerPasswordActivity target;

  /**
   * Kept so unbind can remove the listener from the same button it was set on.
   */
  private View changePasswordButtonView;

  @UiThread
  public CustomerPasswordActivity_ViewBinding(CustomerPasswordActivity target) {
    // The decor view is the window's root, so every view of the content layout lies beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerPasswordActivity_ViewBinding(final CustomerPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is not found in the source
    // view.
    target.currentPasswordInputLayoutView = Utils.findRequiredViewAsType(source, R.id.current_password_change_input_layout, "field 'currentPasswordInputLayoutView'", TextInputLayout.class);
    target.currentPasswordInputView = Utils.findRequiredViewAsType(source, R.id.current_password_change_input, "field 'currentPasswordInputView'", AppCompatEditText.class);
    target.newPasswordInputLayoutView = Utils.findRequiredViewAsType(source, R.id.new_password_change_input_layout, "field 'newPasswordInputLayoutView'", TextInputLayout.class);
    target.newPasswordInputView = Utils.findRequiredViewAsType(source, R.id.new_password_change_input, "field 'newPasswordInputView'", AppCompatEditText.class);
    target.confirmNewPasswordInputLayoutView = Utils.findRequiredViewAsType(source, R.id.confirm_new_password_change_input_layout, "field 'confirmNewPasswordInputLayoutView'", TextInputLayout.class);
    target.confirmNewPasswordInputView = Utils.findRequiredViewAsType(source, R.id.confirm_new_password_change_input, "field 'confirmNewPasswordInputView'", AppCompatEditText.class);
    target.customerFirstLetter = Utils.findRequiredViewAsType(source, R.id.image_first_letter, "field 'customerFirstLetter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_password_button, "method 'changePassword'");
    changePasswordButtonView = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap leads to one
    // changePassword call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerPasswordActivity target = this.target;
    // target is set to null on the next line, so a second unbind reaches this check and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPasswordInputLayoutView = null;
    target.currentPasswordInputView = null;
    target.newPasswordInputLayoutView = null;
    target.newPasswordInputView = null;
    target.confirmNewPasswordInputLayoutView = null;
    target.confirmNewPasswordInputView = null;
    target.customerFirstLetter = null;

    // Removing the listener drops the button's hold on the anonymous listener, which refers to the
    // activity.
    changePasswordButtonView.setOnClickListener(null);
    changePasswordButtonView = null;
  }
}
