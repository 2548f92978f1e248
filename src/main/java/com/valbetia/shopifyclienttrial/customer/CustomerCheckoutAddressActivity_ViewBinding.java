/*
 * Connects a CustomerCheckoutAddressActivity's view fields and three button handlers to the views
 * of a layout, and undoes that wiring on unbind, following ButterKnife's Unbinder contract. The
 * constructor looks up each id under a root view and assigns the result to the matching activity
 * field, casting where the field needs a specific widget type. It then gives three clickable views
 * debounced listeners that forward to activity methods. The binding keeps its own references to
 * those three views only so that unbind can detach their listeners. Call unbind once, after
 * construction; a second call throws because the target has already been cleared.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbetia.shopifyclienttrial.R;

public class CustomerCheckoutAddressActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null and uses that null to detect a repeated
   * call.
   */
  private CustomerCheckoutAddressActivity target;

  /**
   * Held only so unbind can remove the click listener from this view; the activity's own field is
   * nulled separately.
   */
  private View addAddressButtonView;

  /**
   * This view has no activity field, so this reference is the only way unbind can reach it.
   */
  private View addNewAddressButtonView;

  private View confirmAddressButtonView;

  /**
   * Binds against the activity window's decor view, so the activity's content layout must already
   * be set; otherwise the required lookups below find nothing and fail.
   */
  @UiThread
  public CustomerCheckoutAddressActivity_ViewBinding(CustomerCheckoutAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerCheckoutAddressActivity_ViewBinding(final CustomerCheckoutAddressActivity target,
      View source) {
    // The target is stored first so unbind has it; the listeners below capture the final
    // parameter, not this field.
    this.target = target;

    // Reused for each of the three clickable views, each of which needs both a lookup and a
    // listener.
    View view;
    // A required lookup fails with an exception when the id is absent under source; the quoted
    // description names the field in that message.
    target.availableAddressLayoutView = Utils.findRequiredView(source, R.id.available_address_layout, "field 'availableAddressLayoutView'");
    target.confirmAddressLayoutButton = Utils.findRequiredView(source, R.id.confirmAddressLayout, "field 'confirmAddressLayoutButton'");
    target.customerCheckoutAddressActivityLayout = Utils.findRequiredView(source, R.id.customer_checkout_address_activity_layout, "field 'customerCheckoutAddressActivityLayout'");
    // The AsType form also casts the found view, so a layout widget of another type fails here
    // rather than later.
    target.noAddressAvailableView = Utils.findRequiredViewAsType(source, R.id.no_address_available, "field 'noAddressAvailableView'", TextView.class);
    target.addressRecyclerView = Utils.findRequiredViewAsType(source, R.id.address_recyclerview, "field 'addressRecyclerView'", RecyclerView.class);
    target.addAddressLayoutView = Utils.findRequiredView(source, R.id.add_address_layout, "field 'addAddressLayoutView'");
    target.addAddressLine1InputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_address_line1_input_layout, "field 'addAddressLine1InputLayoutView'", TextInputLayout.class);
    target.addAddressLine1InputView = Utils.findRequiredViewAsType(source, R.id.add_address_line1_input, "field 'addAddressLine1InputView'", AppCompatEditText.class);
    target.addAddressLine2InputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_address_line2_input_layout, "field 'addAddressLine2InputLayoutView'", TextInputLayout.class);
    target.addAddressLine2InputView = Utils.findRequiredViewAsType(source, R.id.add_address_line2_input, "field 'addAddressLine2InputView'", AppCompatEditText.class);
    target.addCityInputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_city_input_layout, "field 'addCityInputLayoutView'", TextInputLayout.class);
    target.addCityInputView = Utils.findRequiredViewAsType(source, R.id.add_city_input, "field 'addCityInputView'", AppCompatEditText.class);
    target.addCompanyNameInputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_company_name_input_layout, "field 'addCompanyNameInputLayoutView'", TextInputLayout.class);
    target.addCompanyNameInputView = Utils.findRequiredViewAsType(source, R.id.add_company_name_input, "field 'addCompanyNameInputView'", AppCompatEditText.class);
    target.addContactNumberInputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_contact_number_input_layout, "field 'addContactNumberInputLayoutView'", TextInputLayout.class);
    target.addContactNumberInputView = Utils.findRequiredViewAsType(source, R.id.add_contact_number_input, "field 'addContactNumberInputView'", AppCompatEditText.class);
    target.addFirstNameInputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_first_name_input_layout, "field 'addFirstNameInputLayoutView'", TextInputLayout.class);
    target.addFirstNameInputView = Utils.findRequiredViewAsType(source, R.id.add_first_name_input, "field 'addFirstNameInputView'", AppCompatEditText.class);
    target.addLastNameInputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_last_name_input_layout, "field 'addLastNameInputLayoutView'", TextInputLayout.class);
    target.addLastNameInputView = Utils.findRequiredViewAsType(source, R.id.add_last_name_input, "field 'addLastNameInputView'", AppCompatEditText.class);
    target.addCountrySpinnerView = Utils.findRequiredViewAsType(source, R.id.add_country_spinner, "field 'addCountrySpinnerView'", Spinner.class);
    target.addStateInputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_state_input_layout, "field 'addStateInputLayoutView'", TextInputLayout.class);
    target.addStateInputView = Utils.findRequiredViewAsType(source, R.id.add_state_input, "field 'addStateInputView'", AppCompatEditText.class);
    target.addStateSpinnerView = Utils.findRequiredViewAsType(source, R.id.add_state_spinner, "field 'addStateSpinnerView'", Spinner.class);
    target.addZipcodeInputLayoutView = Utils.findRequiredViewAsType(source, R.id.add_zipcode_input_layout, "field 'addZipcodeInputLayoutView'", TextInputLayout.class);
    target.addZipcodeInputView = Utils.findRequiredViewAsType(source, R.id.add_zipcode_input, "field 'addZipcodeInputView'", AppCompatEditText.class);
    // One lookup serves both the addAddress field and the onAddAddressClick handler: the raw view
    // gets the listener and its cast copy goes into the field.
    view = Utils.findRequiredView(source, R.id.addAddress, "field 'addAddress' and method 'onAddAddressClick'");
    target.addAddress = Utils.castView(view, R.id.addAddress, "field 'addAddress'", Button.class);
    addAddressButtonView = view;
    // The debouncing listener filters out rapid repeat taps, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddAddressClick();
      }
    });
    // Only a handler is bound here; the activity keeps no field for this button.
    view = Utils.findRequiredView(source, R.id.add_new_address_button, "method 'onAddNewAddressButtonClick'");
    addNewAddressButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddNewAddressButtonClick();
      }
    });
    // As above, only the confirm handler is bound and the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.confirmAddress, "method 'onConfirmAddressClick'");
    confirmAddressButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmAddressClick();
      }
    });
  }

  /**
   * Annotated CallSuper, so a subclass that overrides unbind must still call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerCheckoutAddressActivity target = this.target;
    // A null target means unbind already ran; failing here stops listeners from being removed
    // twice through references that are now null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;

    // Nulling every bound field drops the activity's references to views of the layout once it is
    // no longer in use.
    target.availableAddressLayoutView = null;
    target.confirmAddressLayoutButton = null;
    target.customerCheckoutAddressActivityLayout = null;
    target.noAddressAvailableView = null;
    target.addressRecyclerView = null;
    target.addAddressLayoutView = null;
    target.addAddressLine1InputLayoutView = null;
    target.addAddressLine1InputView = null;
    target.addAddressLine2InputLayoutView = null;
    target.addAddressLine2InputView = null;
    target.addCityInputLayoutView = null;
    target.addCityInputView = null;
    target.addCompanyNameInputLayoutView = null;
    target.addCompanyNameInputView = null;
    target.addContactNumberInputLayoutView = null;
    target.addContactNumberInputView = null;
    target.addFirstNameInputLayoutView = null;
    target.addFirstNameInputView = null;
    target.addLastNameInputLayoutView = null;
    target.addLastNameInputView = null;
    target.addCountrySpinnerView = null;
    target.addStateInputLayoutView = null;
    target.addStateInputView = null;
    target.addStateSpinnerView = null;
    target.addZipcodeInputLayoutView = null;
    target.addZipcodeInputView = null;
    target.addAddress = null;

    // Each listener captures the activity, so removing them stops these views from keeping the
    // activity reachable; the references are then dropped too.
    addAddressButtonView.setOnClickListener(null);
    addAddressButtonView = null;
    addNewAddressButtonView.setOnClickListener(null);
    addNewAddressButtonView = null;
    confirmAddressButtonView.setOnClickListener(null);
    confirmAddressButtonView = null;
  }
}
