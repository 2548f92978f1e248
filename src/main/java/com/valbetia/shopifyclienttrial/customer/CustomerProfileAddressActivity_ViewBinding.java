/*
 * Binds the views of the customer address screen into fields of a CustomerProfileAddressActivity
 * and wires two buttons to its click methods. One constructor either takes the activity's window
 * decor view as the search root or takes an explicit root view. Then each view is looked up by id
 * and stored in the matching activity field. unbind undoes all of this once: it nulls the fields,
 * drops the click listeners and leaves the binding unusable.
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

public class CustomerProfileAddressActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private CustomerProfileAddressActivity target;

  /**
   * Kept here, beside target.addAddress, so unbind can still detach the listener after it has
   * nulled the activity's own field.
   */
  private View addAddressButtonView;

  /**
   * The only reference to the new-address button, since the activity has no field for it; needed
   * to clear its listener in unbind.
   */
  private View addNewAddressButtonView;

  @UiThread
  public CustomerProfileAddressActivity_ViewBinding(CustomerProfileAddressActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found from it; this only works after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerProfileAddressActivity_ViewBinding(final CustomerProfileAddressActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the source hierarchy, and the quoted
    // description names the field in that error, so a layout change without a matching id fails
    // here and not later with a null view.
    target.availableAddressLayoutView = Utils.findRequiredView(source, R.id.available_address_layout, "field 'availableAddressLayoutView'");
    // The AsType lookups also check the view's class, so a layout that declares the id with a
    // different widget type fails at bind time.
    target.noAddressAvailableView = Utils.findRequiredViewAsType(source, R.id.no_address_available, "field 'noAddressAvailableView'", TextView.class);
    target.addressRecyclerView = Utils.findRequiredViewAsType(source, R.id.address_recyclerview, "field 'addressRecyclerView'", RecyclerView.class);
    target.addAddressLayoutView = Utils.findRequiredView(source, R.id.add_address_layout, "field 'addAddressLayoutView'");
    target.customerProfileAddressLayout = Utils.findRequiredView(source, R.id.customer_profile_address_layout, "field 'customerProfileAddressLayout'");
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
    // One lookup serves both a field and a click method, which is why the description names both.
    view = Utils.findRequiredView(source, R.id.addAddress, "field 'addAddress' and method 'onAddAddressClick'");
    // castView rechecks the already found view against Button and stores it in the activity field.
    target.addAddress = Utils.castView(view, R.id.addAddress, "field 'addAddress'", Button.class);
    addAddressButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // call onAddAddressClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAddressClick();
      }
    });
    // This button is bound only for its click method; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.add_new_address_button, "method 'onAddNewAddressButtonClick'");
    addNewAddressButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewAddressButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProfileAddressActivity target = this.target;
    // A binding can be cleared once; a second call fails here because target was nulled by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even if a later step throws, the binding is already marked as
    // cleared.
    this.target = null;

    // Nulling the view fields stops the activity from holding its view hierarchy after unbinding.
    target.availableAddressLayoutView = null;
    target.noAddressAvailableView = null;
    target.addressRecyclerView = null;
    target.addAddressLayoutView = null;
    target.customerProfileAddressLayout = null;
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

    // Listeners are removed through the binding's own references because the anonymous listeners
    // capture the activity; leaving them on the views would keep the activity reachable.
    addAddressButtonView.setOnClickListener(null);
    addAddressButtonView = null;
    addNewAddressButtonView.setOnClickListener(null);
    addNewAddressButtonView = null;
  }
}
