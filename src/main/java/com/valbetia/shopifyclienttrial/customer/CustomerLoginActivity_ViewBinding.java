/*
 * Wires CustomerLoginActivity to its layout through ButterKnife. The constructor looks up each
 * required view by resource id and stores it in a field of the activity, casting to
 * TextInputLayout, AppCompatEditText or Button where the field needs that type. It also attaches
 * debounced click listeners that forward to the activity's handler methods. The login,
 * registration, guest and forgot-password panels are all bound at once from the same view tree, so
 * every id must exist in the layout in place. Construction must run on the UI thread, and unbind
 * may be called once; a second call throws.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbetia.shopifyclienttrial.R;

/**
 * Holds the bound activity until unbind; implementing Unbinder lets the caller release every
 * binding through one call without knowing this concrete class.
 */
public final class CustomerLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null here marks bindings as already cleared.
     */
    private CustomerLoginActivity target;
    /**
     * These twelve fields each keep a clickable view found by id so that unbind can remove the
     * listener installed on it; guestButtonView holds the same view object that is also stored in
     * the activity's guestButton field.
     */
    private View guestButtonView;
    private View loginButtonView;
    private View signUpButtonView;
    private View forgotPasswordButtonView;
    private View registrationSignUpButtonView;
    private View registrationLayoutLoginView;
    private View guestProceedButtonView;
    private View guestLayoutLoginButtonView;
    private View guestLayoutSignUpButtonView;
    private View forgotSubmitButtonView;
    private View forgotLayoutLoginButtonView;
    private View forgotLayoutSignUpButtonView;

    /**
     * Binds against the window's decor view, so the activity's content must already be set;
     * otherwise the first required lookup throws.
     */
    @UiThread
    public CustomerLoginActivity_ViewBinding(CustomerLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds from an explicit root view; target is final because each anonymous click listener
     * below captures it, which keeps the activity reachable from those views until unbind clears
     * the listeners.
     */
    @UiThread
    public CustomerLoginActivity_ViewBinding(final CustomerLoginActivity target, View source) {
        this.target = target;

        // One local is reused for every lookup; findRequiredView throws with the quoted
        // description in its message when the id is absent from source, so a missing view fails
        // here rather than as a later NullPointerException.
        View view;
        // Container layouts like this one are assigned as plain View without castView, so any view
        // type carrying this id is accepted.
        view = Utils.findRequiredView(source, R.id.login_layout, "field 'loginLayoutView'");
        target.loginLayoutView = view;
        view = Utils.findRequiredView(source, R.id.login_email_input_layout, "field 'loginEmailInputLayoutView'");
        // castView checks the found view against the field's class and throws with the description
        // on a mismatch, for example when this id sits on an EditText instead of a
        // TextInputLayout.
        target.loginEmailInputLayoutView = Utils.castView(view, R.id.login_email_input_layout, "field 'loginEmailInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.login_email_input, "field 'loginEmailInputView'");
        target.loginEmailInputView = Utils.castView(view, R.id.login_email_input, "field 'loginEmailInputView'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.login_password_input_layout, "field 'loginPasswordInputLayoutView'");
        target.loginPasswordInputLayoutView = Utils.castView(view, R.id.login_password_input_layout, "field 'loginPasswordInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.login_password_input, "field 'loginPasswordInputView'");
        target.loginPasswordInputView = Utils.castView(view, R.id.login_password_input, "field 'loginPasswordInputView'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.registration_layout, "field 'registerLayoutView'");
        target.registerLayoutView = view;
        view = Utils.findRequiredView(source, R.id.registration_email_input_layout, "field 'registrationEmailInputLayoutView'");
        target.registrationEmailInputLayoutView = Utils.castView(view, R.id.registration_email_input_layout, "field 'registrationEmailInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.registration_email_input, "field 'registrationEmailInputView'");
        target.registrationEmailInputView = Utils.castView(view, R.id.registration_email_input, "field 'registrationEmailInputView'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.registration_password_input_layout, "field 'registrationPasswordInputLayoutView'");
        target.registrationPasswordInputLayoutView = Utils.castView(view, R.id.registration_password_input_layout, "field 'registrationPasswordInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.registration_password_input, "field 'registrationPasswordInputView'");
        target.registrationPasswordInputView = Utils.castView(view, R.id.registration_password_input, "field 'registrationPasswordInputView'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.registration_first_name_input_layout, "field 'registrationFirstNameInputLayoutView'");
        target.registrationFirstNameInputLayoutView = Utils.castView(view, R.id.registration_first_name_input_layout, "field 'registrationFirstNameInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.registration_first_name_input, "field 'registrationFirstNameInputView'");
        target.registrationFirstNameInputView = Utils.castView(view, R.id.registration_first_name_input, "field 'registrationFirstNameInputView'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.registration_last_name_input_layout, "field 'registrationLastNameInputLayoutView'");
        target.registrationLastNameInputLayoutView = Utils.castView(view, R.id.registration_last_name_input_layout, "field 'registrationLastNameInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.registration_last_name_input, "field 'registrationLastNameInputView'");
        target.registrationLastNameInputView = Utils.castView(view, R.id.registration_last_name_input, "field 'registrationLastNameInputView'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.guest_button_layout, "field 'guestButtonLayoutView'");
        target.guestButtonLayoutView = view;
        view = Utils.findRequiredView(source, R.id.guest_layout, "field 'guestLayoutView'");
        target.guestLayoutView = view;
        view = Utils.findRequiredView(source, R.id.guest_email_input_layout, "field 'guestEmailInputLayoutView'");
        target.guestEmailInputLayoutView = Utils.castView(view, R.id.guest_email_input_layout, "field 'guestEmailInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.guest_email_input, "field 'guestEmailInputView'");
        target.guestEmailInputView = Utils.castView(view, R.id.guest_email_input, "field 'guestEmailInputView'", AppCompatEditText.class);
        // The guest button is both a field and a click target, so its description names both; the
        // same view is cast into the activity field and also kept in guestButtonView for unbind.
        view = Utils.findRequiredView(source, R.id.guest_button, "field 'guestButton' and method 'onGuestButtonClick'");
        target.guestButton = Utils.castView(view, R.id.guest_button, "field 'guestButton'", Button.class);
        guestButtonView = view;
        // DebouncingOnClickListener ignores further clicks until a runnable it posts has run, so a
        // quick double tap reaches the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view p0 is not passed on; every handler here takes no arguments.
                target.onGuestButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_password_layout, "field 'forgotLayoutView'");
        target.forgotLayoutView = view;
        view = Utils.findRequiredView(source, R.id.forgot_email_input_layout, "field 'forgotEmailInputLayoutView'");
        target.forgotEmailInputLayoutView = Utils.castView(view, R.id.forgot_email_input_layout, "field 'forgotEmailInputLayoutView'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.forgot_email_input, "field 'forgotEmailInputView'");
        target.forgotEmailInputView = Utils.castView(view, R.id.forgot_email_input, "field 'forgotEmailInputView'", AppCompatEditText.class);
        // customerLoginLayout is the outer container and, like the panels, is bound without a
        // cast.
        view = Utils.findRequiredView(source, R.id.customer_login_layout, "field 'customerLoginLayout'");
        target.customerLoginLayout = view;
        // From here on, ids are bound only for clicks: the activity gets no field, so each view is
        // held in this object and its description names just the method.
        view = Utils.findRequiredView(source, R.id.login_button, "method 'onLogInClick'");
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogInClick();
            }
        });
        // Each remaining block repeats the same three steps: look up the required view, remember
        // it for unbind, and attach a debounced listener that forwards to one handler.
        view = Utils.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpBtnClick'");
        signUpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUpBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_password_button, "method 'onForgotPasswordBtnClick'");
        forgotPasswordButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgotPasswordBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.registration_sign_up_button, "method 'onRegistrationSignUpClick'");
        registrationSignUpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegistrationSignUpClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.registration_layout_login, "method 'onLoginRegistrationClick'");
        registrationLayoutLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginRegistrationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.guest_proceed_button, "method 'onGuestProceedButtonClick'");
        guestProceedButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGuestProceedButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.guest_layout_login_button, "method 'onLoginGuestClick'");
        guestLayoutLoginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginGuestClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.guest_layout_sign_up_button, "method 'onSignUpGuestClick'");
        guestLayoutSignUpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUpGuestClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_submit_button, "method 'onForgotSubmitButtonClick'");
        forgotSubmitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgotSubmitButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_layout_login_button, "method 'onLoginForgotClick'");
        forgotLayoutLoginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginForgotClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_layout_sign_up_button, "method 'onSignUpForgotClick'");
        forgotLayoutSignUpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUpForgotClick();
            }
        });
    }

    /**
     * Releases every reference the constructor created so the activity's views and handlers are no
     * longer linked through this object; call it at most once.
     */
    @Override
    public void unbind() {
        CustomerLoginActivity target = this.target;
        // A second call finds target already null and throws instead of silently repeating the
        // work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the steps below, which then work on the local copy, so the state already
        // reads as unbound.
        this.target = null;

        // Nulling the activity fields means code that touches one of these views after unbind gets
        // a NullPointerException instead of a stale view.
        target.loginLayoutView = null;
        target.loginEmailInputLayoutView = null;
        target.loginEmailInputView = null;
        target.loginPasswordInputLayoutView = null;
        target.loginPasswordInputView = null;
        target.registerLayoutView = null;
        target.registrationEmailInputLayoutView = null;
        target.registrationEmailInputView = null;
        target.registrationPasswordInputLayoutView = null;
        target.registrationPasswordInputView = null;
        target.registrationFirstNameInputLayoutView = null;
        target.registrationFirstNameInputView = null;
        target.registrationLastNameInputLayoutView = null;
        target.registrationLastNameInputView = null;
        target.guestButtonLayoutView = null;
        target.guestLayoutView = null;
        target.guestEmailInputLayoutView = null;
        target.guestEmailInputView = null;
        target.guestButton = null;
        target.forgotLayoutView = null;
        target.forgotEmailInputLayoutView = null;
        target.forgotEmailInputView = null;
        target.customerLoginLayout = null;

        // Removing each listener drops the anonymous object that captures target, and nulling the
        // field drops this binding's own hold on the view; the twelve pairs mirror the twelve
        // fields declared above.
        guestButtonView.setOnClickListener(null);
        guestButtonView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        signUpButtonView.setOnClickListener(null);
        signUpButtonView = null;
        forgotPasswordButtonView.setOnClickListener(null);
        forgotPasswordButtonView = null;
        registrationSignUpButtonView.setOnClickListener(null);
        registrationSignUpButtonView = null;
        registrationLayoutLoginView.setOnClickListener(null);
        registrationLayoutLoginView = null;
        guestProceedButtonView.setOnClickListener(null);
        guestProceedButtonView = null;
        guestLayoutLoginButtonView.setOnClickListener(null);
        guestLayoutLoginButtonView = null;
        guestLayoutSignUpButtonView.setOnClickListener(null);
        guestLayoutSignUpButtonView = null;
        forgotSubmitButtonView.setOnClickListener(null);
        forgotSubmitButtonView = null;
        forgotLayoutLoginButtonView.setOnClickListener(null);
        forgotLayoutLoginButtonView = null;
        forgotLayoutSignUpButtonView.setOnClickListener(null);
        forgotLayoutSignUpButtonView = null;
    }
}
