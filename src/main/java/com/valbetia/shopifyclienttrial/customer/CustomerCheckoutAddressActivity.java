/*
 * Lets the shopper pick, add or edit a shipping address for the current checkout, then sends the
 * checkout to the server and moves on to shipping rates or the web checkout. On each resume the
 * activity clears the addresses and rate on the stored checkout and refills the country and state
 * pickers. It then either loads a signed-in customer's saved addresses into a list or, for a guest
 * checkout that has an email, opens an empty form. New and saved addresses are edited in the same
 * form, and addOrUpdateFlag chooses between createAddress and updateAddress; each refetches the
 * list on success. A list pick, or a guest's submitted form, goes onto the checkout as both
 * shipping and billing address, and updateCheckout then chooses the next screen from the server's
 * result.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.SplashScreenActivity;
import com.valbetia.shopifyclienttrial.activity.ShippingRateListActivity;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.FetchCountriesStatesJSON;
import com.valbetia.shopifyclienttrial.utils.OpenWebsite;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's AddressCheckoutInterface so that a row picked in the address list
 * reaches onAddressSelected.
 */
public class CustomerCheckoutAddressActivity extends AppCompatActivity implements CustomerCheckoutAddressAdapter.AddressCheckoutInterface{

    //Get class name
    private static final String TAG = CustomerCheckoutAddressActivity.class.getSimpleName();

    //Flag to check from where this class is instantiated
    public static final String EXTRAS_FROM_CLASS_INTENT = "FromClass";

    @BindView(R.id.address_recyclerview)
    RecyclerView addressRecyclerView;

    /**
     * The submit button for the form; setAddressTextView switches its label between add and update
     * to match addOrUpdateFlag.
     */
    @BindView(R.id.addAddress)
    Button addAddress;

    /**
     * Root layout used as the anchor view for every snackbar this activity shows.
     */
    @BindView(R.id.customer_checkout_address_activity_layout)
    View customerCheckoutAddressActivityLayout;

    //Layout to show available custom addresses
    @BindView(R.id.available_address_layout)
    View availableAddressLayoutView;

    //Text view shown when no address is available
    @BindView(R.id.no_address_available)
    TextView noAddressAvailableView;

    //Layout to add or update custom address
    @BindView(R.id.add_address_layout)
    View addAddressLayoutView;

    //Layout to confirm address
    @BindView(R.id.confirmAddressLayout)
    View confirmAddressLayoutButton;

    //TextInputLayout to highlight add first name hint
    @BindView(R.id.add_first_name_input_layout)
    TextInputLayout addFirstNameInputLayoutView;

    //Input edit text to add/update non checkout address
    @BindView(R.id.add_first_name_input)
    AppCompatEditText addFirstNameInputView;

    //TextInputLayout to highlight add last name hint
    @BindView(R.id.add_last_name_input_layout)
    TextInputLayout addLastNameInputLayoutView;

    //Input edit text to add/update non checkout address
    @BindView(R.id.add_last_name_input)
    AppCompatEditText addLastNameInputView;

    //TextInputLayout to highlight add company name hint
    @BindView(R.id.add_company_name_input_layout)
    TextInputLayout addCompanyNameInputLayoutView;

    //Input edit text to add/update non checkout address
    @BindView(R.id.add_company_name_input)
    AppCompatEditText addCompanyNameInputView;

    //TextInputLayout to highlight add contact number hint
    @BindView(R.id.add_contact_number_input_layout)
    TextInputLayout addContactNumberInputLayoutView;

    //Input edit text to add/update non checkout address
    @BindView(R.id.add_contact_number_input)
    AppCompatEditText addContactNumberInputView;

    //TextInputLayout to highlight add address line 1 hint
    @BindView(R.id.add_address_line1_input_layout)
    TextInputLayout addAddressLine1InputLayoutView;

    //Input edit text to add/update non checkout address
    @BindView(R.id.add_address_line1_input)
    AppCompatEditText addAddressLine1InputView;

    //TextInputLayout to highlight add address line 2 hint
    @BindView(R.id.add_address_line2_input_layout)
    TextInputLayout addAddressLine2InputLayoutView;

    //Input edit text to add/update non checkout address
    @BindView(R.id.add_address_line2_input)
    AppCompatEditText addAddressLine2InputView;

    //TextInputLayout to add state hint
    @BindView(R.id.add_state_input_layout)
    TextInputLayout addStateInputLayoutView;

    //Editext to add state name
    @BindView(R.id.add_state_input)
    AppCompatEditText addStateInputView;

    //Spinner to select state name
    @BindView(R.id.add_state_spinner)
    Spinner addStateSpinnerView;

    //TextInputLayout to highlight add city hint
    @BindView(R.id.add_city_input_layout)
    TextInputLayout addCityInputLayoutView;

    //Input edit text to add city non checkout address
    @BindView(R.id.add_city_input)
    AppCompatEditText addCityInputView;

    //TextInputLayout to highlight add zipcode hint
    @BindView(R.id.add_zipcode_input_layout)
    TextInputLayout addZipcodeInputLayoutView;

    //Input edit text to add zipcode non checkout address
    @BindView(R.id.add_zipcode_input)
    AppCompatEditText addZipcodeInputView;

    //Spinner to select country
    @BindView(R.id.add_country_spinner)
    Spinner addCountrySpinnerView;

    /**
     * A single dialog instance is shared by the address and checkout calls; each call sets its
     * message, shows it and dismisses it in its callbacks.
     */
    private ProgressDialog mProgressDialog;

    ShopifyAppApplication shopifyAppApplication;

    /**
     * my_country holds country names in the same order as countriesList, so one spinner position
     * indexes both lists; provincesList holds the state names for countryCode, and an empty list
     * means the free-text state field is used.
     */
    ArrayList<String> my_country = new ArrayList<String>();
    ArrayList<String> provincesList = new ArrayList<String>();
    /**
     * Entries are maps read by the keys "name" and "code".
     */
    ArrayList<HashMap<String, String>> countriesList;

    /**
     * country and province hold the current picks (province may also be typed) and are copied onto
     * the address when the form is submitted.
     */
    String country;
    String province;
    /**
     * The state of the address opened in the form, chosen by the country listener once that
     * address's country list has loaded. Null when the country shown doesn't change.
     */
    String pendingProvince;
    String fromClass=" ";
    /**
     * Code of the selected country: set to India's code in onStart, then updated by the country
     * listener.
     */
    String countryCode;



    //0 for add customer address
    //1 for update customer address
    int addOrUpdateFlag = 0;
    /**
     * indexState is the state position restored into the spinner on resume and is updated when an
     * address is opened in the form; indexCountry is reset to India's position in every onStart.
     */
    int indexState = 0;
    int indexCountry = 0;

    //Used to hide the soft keyboard
    InputMethodManager inputManager;

    /**
     * Filled by parseJson and joined with a space into the snackbar text by showError.
     */
    String errorMessage="";
    String message="";
    /**
     * The address being edited: a new Address in add mode or the list entry in update mode;
     * onAddAddressClick writes the form values into it.
     */
    Address address;
    /**
     * The last list returned by getAddresses.
     */
    List<Address> addresses;
    /**
     * Static, so every instance shares it; it is read again from the application in onResume,
     * onBackPressed and setAddressRecyclerView, and replaced by the server result in
     * updateCheckout.
     */
    static Checkout checkout;
    /**
     * Null for a guest checkout; it decides between the saved-address list and the direct guest
     * form.
     */
    static Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_checkout_address_activity);

        //initialize progress dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        //Prevent dismissing the dialog until the task completes
        mProgressDialog.setCancelable(false);

        //setup the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.customer_address_title));

        //Set the toolbar title appearance
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        //Set the toolbar title text color
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        //Set toolbar elevation
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21 (Lollipop), which is why the version is
            // checked.
            toolbar.setElevation(4);
        }


        //Set the toolbar back arrow
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Butter knife binding
        ButterKnife.bind(this);

        // The checkout is read from the application instance and the customer through a static
        // getter; onResume reads both again.
        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        checkout = shopifyAppApplication.getCheckout();
        customer = ShopifyAppApplication.getCustomer();

        //Initialize the inputManager
        inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);


    }

    @Override
    protected void onStart() {
        super.onStart();

        // The country list is reloaded on every start, so the name list below must be rebuilt from
        // it to keep positions aligned.
        countriesList = FetchCountriesStatesJSON.fetchCountries(this);

        //Rebuild the names so positions keep matching countriesList on every start
        my_country.clear();
        // A failure while copying names only shows a toast; my_country keeps the names added
        // before the failure.
        try {
            for (int i = 0; i < countriesList.size(); i++) {
                my_country.add(countriesList.get(i).get("name"));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error encountered.", Toast.LENGTH_LONG).show();
        }


        // The form defaults to India: its position becomes indexCountry, and its code loads the
        // state list that onResume uses first.
        indexCountry = my_country.indexOf("India");
        countryCode = countriesList.get(indexCountry).get("code");
        provincesList = FetchCountriesStatesJSON.fetchProvincesCountryWise(this, countryCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume clears the shipping address, billing address and shipping rate on the
        // server checkout. Coming back from the rate list or the web checkout therefore forces a
        // new address choice before confirming. Without a checkout, the check below sends the
        // user to the splash screen.
        if (checkout != null) {
            checkout.setShippingAddress(null);
            checkout.setBillingAddress(null);
            checkout.setShippingRate(null);
            // The cleared checkout is saved through the application; on success the local copy is
            // replaced by the application's stored one, and a failure is ignored.
            shopifyAppApplication.setCheckout(checkout, new Callback<Checkout>() {
                @Override
                public void success(Checkout result) {
                    checkout = shopifyAppApplication.getCheckout();
                }

                @Override
                public void failure(BuyClientError error) {

                }
            });
        }

        // The adapter is rebuilt from my_country on each resume, and onStart has just set
        // indexCountry to India's position, so the spinner starts on India.
        ArrayAdapter<String> my_AdapterCountry = new ArrayAdapter<String>(this, R.layout.spinner_row, my_country);
        addCountrySpinnerView.setAdapter(my_AdapterCountry);
        addCountrySpinnerView.setSelection(indexCountry);

        // If states are known for the country, the spinner is shown and the text field hidden;
        // otherwise the reverse. The country listener repeats this choice for each newly picked
        // country.
        if (provincesList.size() > 0) {
            addStateSpinnerView.setVisibility(View.VISIBLE);
            addStateInputLayoutView.setVisibility(View.GONE);

            ArrayAdapter<String> my_AdapterProvince = new ArrayAdapter<String>(this, R.layout.spinner_row, provincesList);
            addStateSpinnerView.setAdapter(my_AdapterProvince);
            addStateSpinnerView.setSelection(indexState);
        } else {
            addStateSpinnerView.setVisibility(View.GONE);
            addStateInputLayoutView.setVisibility(View.VISIBLE);
        }

        // Each pick reads the name and the code from the same position, which works because
        // my_country was built from countriesList in order, and then reloads that country's
        // states.
        addCountrySpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                country = parent.getItemAtPosition(position).toString();
                countryCode = countriesList.get(position).get("code");
                provincesList = FetchCountriesStatesJSON.fetchProvincesCountryWise(CustomerCheckoutAddressActivity.this, countryCode);
                if (provincesList.size() > 0) {
                    addStateSpinnerView.setVisibility(View.VISIBLE);
                    addStateInputLayoutView.setVisibility(View.GONE);

                    ArrayAdapter<String> my_AdapterProvince = new ArrayAdapter<String>(CustomerCheckoutAddressActivity.this, R.layout.spinner_row, provincesList);
                    // Math.max turns a null or unknown pendingProvince, where indexOf returns -1,
                    // into position 0; a state found at index 3 of the new list is selected at 3.
                    addStateSpinnerView.setAdapter(my_AdapterProvince);
                    // The opened address keeps its state; a country picked by hand starts at its
                    // first state.
                    addStateSpinnerView.setSelection(Math.max(provincesList.indexOf(pendingProvince), 0));
                } else {
                    addStateSpinnerView.setVisibility(View.GONE);
                    addStateInputLayoutView.setVisibility(View.VISIBLE);
                    if (pendingProvince != null) {
                        addStateInputView.setText(pendingProvince);
                    }
                }
                // Cleared after one use, so the state kept for an opened address applies to only
                // one country change.
                pendingProvince = null;
            }

            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });
        // The state spinner writes its pick into province; when the text field is shown instead,
        // onAddAddressClick reads province from the field.
        addStateSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                province = parent.getItemAtPosition(position).toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });
        // Picks the flow: with a customer the saved addresses are fetched, and with only a
        // checkout email the empty form opens. With neither, nothing shown changes.
        checkout = shopifyAppApplication.getCheckout();
        if(checkout!=null){
            customer=ShopifyAppApplication.getCustomer();
            if(customer!=null){
                getCustomerSavedAddresses();
            }
            else if(checkout.getEmail()!=null){
                availableAddressLayoutView.setVisibility(View.GONE);
                addAddressLayoutView.setVisibility(View.VISIBLE);
                address=new Address();
            }
        }
        else {
            // With no checkout, onBackPressed restarts at the splash screen and finishes this
            // activity.
            onBackPressed();
        }

    }

    //Call back when toolbar item is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean finalTaskFlag;
        int id = item.getItemId();
        switch (id) {
            // The toolbar arrow follows the same rules as the back key.
            case android.R.id.home:
                // handle back arrow click here
                onBackPressed();
                finalTaskFlag = true;
                break;
            default:
                finalTaskFlag = super.onOptionsItemSelected(item);
                break;
        }
        return finalTaskFlag;
    }

    //Restrict navigation back
    @Override
    public void onBackPressed() {
        checkout = shopifyAppApplication.getCheckout();
        // With no checkout there is nothing to return to, so the task is cleared and restarted at
        // the splash screen.
        if (checkout == null) {
            Intent intent = new Intent(CustomerCheckoutAddressActivity.this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // A signed-in customer in the form goes back to the list first; back leaves the
            // activity only from the list.
            if(customer!=null){
                if (addAddressLayoutView.isShown()){
                    addAddressLayoutView.setVisibility(View.GONE);
                    availableAddressLayoutView.setVisibility(View.VISIBLE);
                }
                else {
                    super.onBackPressed();
                }

            }else {
                // A guest leaves only when the checkout has an email; otherwise back does nothing.
                if (checkout.getEmail() != null) {
                    super.onBackPressed();
                }
            }
        }
    }

    //Add/select new address
    @OnClick(R.id.addCustomerAddress)
    protected void onAddNewAddressButtonClick() {
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        availableAddressLayoutView.setVisibility(View.GONE);
        addAddressLayoutView.setVisibility(View.VISIBLE);
        // Add mode with an empty Address. The flag must be set before setAddressTextView, which
        // reads it for the button label, and the empty address clears every field.
        addOrUpdateFlag = 0;
        address=new Address();
        setAddressTextView(address);
    }

    //Confirm the selected shipping address
    @OnClick(R.id.confirmAddressLayout)
    protected void onConfirmAddressClick() {
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (Utility.isConnectingToInternet(CustomerCheckoutAddressActivity.this)) {
            mProgressDialog.setMessage("Creating Checkout");
            mProgressDialog.show();
            // For a signed-in customer, the checkout is tied to the customer's id and email before
            // it is sent.
            if(customer!=null){
                checkout.setCustomerId(customer.getId());
                checkout.setEmail(customer.getEmail());
            }
            // The shipping address is set by onAddressSelected, and onResume clears it, so a row
            // must be picked again after every resume.
            if(checkout.getShippingAddress()!=null) {
                updateCheckout(checkout);
            }
            else {
                mProgressDialog.dismiss();
                Utility.setSnackBar(customerCheckoutAddressActivityLayout, "Please select one shipping address");
            }

        }
        else {
            Utility.setSnackBar(customerCheckoutAddressActivityLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    //Validate the form and add or update the address
    @OnClick(R.id.addAddress)
    protected void onAddAddressClick() {
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        String strAddressFirstName = addFirstNameInputView.getText().toString().trim();
        if (TextUtils.isEmpty(strAddressFirstName)) {
            addFirstNameInputView.setError(getString(R.string.customer_address_first_name_error_hint));
        }
        else{
            String strAddressLastName = addLastNameInputView.getText().toString().trim();
            if (TextUtils.isEmpty(strAddressLastName)) {
                addLastNameInputView.setError(getString(R.string.customer_address_last_name_error_hint));
            }
            else{
                String strAddressContactNumber = addContactNumberInputView.getText().toString().trim();
                if (TextUtils.isEmpty(strAddressContactNumber)) {
                    addContactNumberInputView.setError(getString(R.string.customer_address_contact_number_error_hint));
                }
                else{
                    String strAddressAddressline1 = addAddressLine1InputView.getText().toString().trim();
                    if (TextUtils.isEmpty(strAddressAddressline1)) {
                        addAddressLine1InputView.setError(getString(R.string.customer_address_addressline1_error_hint));
                    }
                    else{

                        // The typed state is checked only when the text field is shown; with the
                        // spinner, province already holds the spinner's pick.
                        if(addStateInputLayoutView.isShown()){
                            province = addStateInputView.getText().toString().trim();
                            if (TextUtils.isEmpty(province)) {
                                addStateInputView.setError(getString(R.string.customer_address_state_name_error_hint));
                                return;
                            }
                        }


                        String strAddressCity = addCityInputView.getText().toString().trim();
                        if (TextUtils.isEmpty(strAddressCity)) {
                            addCityInputView.setError(getString(R.string.customer_address_city_name_error_hint));
                        }
                        else{
                            String strAddressZipcode = addZipcodeInputView.getText().toString().trim();
                            if (TextUtils.isEmpty(strAddressZipcode)) {
                                addZipcodeInputView.setError(getString(R.string.customer_address_zipcode_error_hint));
                            }
                            else{
                                String strAddressCompany = addCompanyNameInputView.getText().toString().trim();
                                String strAddressAddressLine2 = addAddressLine2InputView.getText().toString().trim();

                                address.setFirstName(strAddressFirstName);
                                address.setLastName(strAddressLastName);
                                address.setCompany(strAddressCompany.isEmpty()?null:strAddressCompany);
                                address.setPhone(strAddressContactNumber);
                                address.setAddress1(strAddressAddressline1);
                                address.setAddress2(strAddressAddressLine2.isEmpty()?null:strAddressAddressLine2);
                                // country, countryCode and province come from the fields the
                                // listeners keep, not from reading the spinners here.
                                address.setCountry(country);
                                address.setCountryCode(countryCode);
                                address.setProvince(province);
                                address.setCity(strAddressCity);
                                address.setZip(strAddressZipcode);

                                // A customer's address is saved to the account, and the checkout
                                // is sent later through confirm. A guest's address goes straight
                                // onto the checkout, which updateCheckout then sends.
                                if(customer!=null) {
                                    if (addOrUpdateFlag == 0) {
                                        createAddress(address);
                                    } else {
                                        updateAddress(address);
                                    }
                                }
                                else {
                                    setShippingAddresses(address);
                                    updateCheckout(checkout);
                                }
                            }
                        }

                    }
                }

            }
        }

    }

    private void createAddress(Address address){
        if (Utility.isConnectingToInternet(CustomerCheckoutAddressActivity.this)) {
            mProgressDialog.setMessage("Creating Address");
            mProgressDialog.show();

            // On success the saved list is fetched again, which rebuilds the recycler view with
            // the new entry.
            final Callback<Address> createAddressCallback = new Callback<Address>() {
                public void success(Address updatedAddress) {
                    getCustomerSavedAddresses();
                    mProgressDialog.dismiss();
                }

                public void failure(BuyClientError error) {
                    showError(error);
                    mProgressDialog.dismiss();
                }
            };
            ShopifyAppApplication.getBuyClient().createAddress(address,createAddressCallback);
        } else {
            Utility.setSnackBar(customerCheckoutAddressActivityLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void updateAddress(Address address){
        mProgressDialog.setMessage("Updating Address");
        mProgressDialog.show();
        // The progress dialog is already shown before this connectivity check, so the offline
        // branch dismisses it again.
        if (Utility.isConnectingToInternet(CustomerCheckoutAddressActivity.this)) {
            // Sends the Address taken from the list row, which now holds the values from the form.
            ShopifyAppApplication.getBuyClient().updateAddress(address, new Callback<Address>() {
                @Override
                public void success(Address address) {
                    getCustomerSavedAddresses();
                    mProgressDialog.dismiss();
                }

                @Override
                public void failure(BuyClientError error) {
                    showError(error);
                    mProgressDialog.dismiss();
                }
            });
        } else {
            mProgressDialog.dismiss();
            Utility.setSnackBar(customerCheckoutAddressActivityLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void getCustomerSavedAddresses(){
        if (Utility.isConnectingToInternet(CustomerCheckoutAddressActivity.this)) {
            mProgressDialog.setMessage("Fetching Customer Addresses");
            mProgressDialog.show();
            final Callback<List<Address>> getAddressesCallback = new Callback<List<Address>>() {
                public void success(List<Address> response) {
                    // check the response for available addresses
                    addresses=response;
                        // Besides showing the list, a success also refreshes the customer through
                        // getCustomer.
                        getCustomer();
                        availableAddressLayoutView.setVisibility(View.VISIBLE);
                        addAddressLayoutView.setVisibility(View.GONE);
                        // A new adapter is built for each response, so the rows shown always match
                        // this list.
                        setAddressRecyclerView(addresses);
                        mProgressDialog.dismiss();
                }

                public void failure(BuyClientError error) {
                    showError(error);
                    mProgressDialog.dismiss();
                }
            };
            ShopifyAppApplication.getBuyClient().getAddresses(getAddressesCallback);
        } else {
            Utility.setSnackBar(customerCheckoutAddressActivityLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void getCustomer(){
        if (Utility.isConnectingToInternet(CustomerCheckoutAddressActivity.this)) {
            shopifyAppApplication.getCustomer(new Callback<Customer>() {
                @Override
                public void success(Customer result) {
                    // The refreshed customer is copied to CustomerProfileAddressActivity's static
                    // field, not to this class's customer.
                    CustomerProfileAddressActivity.customer = ShopifyAppApplication.getCustomer();
                }

                @Override
                public void failure(BuyClientError error) {
                    showError(error);
                }
            });
        }
        else {
            Utility.setSnackBar(customerCheckoutAddressActivityLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void updateCheckout(final Checkout checkout){
        if (Utility.isConnectingToInternet(CustomerCheckoutAddressActivity.this)) {
            // Any discount code on the checkout is cleared before it is sent.
            checkout.setDiscountCode(null);
            mProgressDialog.setMessage("Update Checkout");
            mProgressDialog.show();
            shopifyAppApplication.updateCheckout(checkout, new Callback<Checkout>() {
                @Override
                public void success(Checkout result) {
                    // Qualified with the class name because the parameter shadows the static
                    // field; the server result replaces the local copy.
                    CustomerCheckoutAddressActivity.checkout=result;
                    if(result.getShippingAddress()!=null) {
                        // A result that includes taxes or requires shipping goes to the shipping
                        // rate list; any other result opens the checkout's web URL.
                        if (result.isTaxesIncluded() || result.isRequiresShipping()) {

                            mProgressDialog.dismiss();
                            startActivity(new Intent(CustomerCheckoutAddressActivity.this, ShippingRateListActivity.class));
                        } else {
                            mProgressDialog.dismiss();
                            launchBrowser(result.getWebUrl());
                        }
                    }
                    else {
                        mProgressDialog.dismiss();
                        Utility.setSnackBar(customerCheckoutAddressActivityLayout, "Please select atleast one shipping address");
                    }
                }

                @Override
                public void failure(BuyClientError error) {
                    Log.d("gsk","UpdateCheckout error");
                    showError(error);
                    mProgressDialog.dismiss();
                }
            });
        }
        else {
            Utility.setSnackBar(customerCheckoutAddressActivityLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Launch open website activity
     */
    private void launchBrowser(String webLink) {

        Intent i = new Intent(CustomerCheckoutAddressActivity.this, OpenWebsite.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from this activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("Website_address", webLink);
        i.putExtra("SubleveName", "Checkout");
        Boolean networkConnected = Utility.isConnectingToInternet(getApplicationContext());
        // When offline nothing opens, and a snackbar is shown instead.
        if(networkConnected) {
            getApplicationContext().startActivity(i);
        }
        else {
            Utility.setSnackBar(customerCheckoutAddressActivityLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Uses the same address for shipping and billing. Clearing the rate keeps a rate chosen for an
     * earlier address off this one. All changes stay local until updateCheckout sends the
     * checkout.
     */
    private void setShippingAddresses(Address address){
        checkout.setShippingAddress(address);
        checkout.setBillingAddress(address);
        checkout.setShippingRate(null);
    }

    private void setAddressTextView(Address address){
            // Callers set addOrUpdateFlag before calling, and the label follows it.
            if(addOrUpdateFlag==0){
                addAddress.setText("ADD ADDRESS");
            }
            else{
                addAddress.setText("UPDATE ADDRESS");
            }
            // EditText.setText(null) shows an empty field, so a new Address clears the form.
            addFirstNameInputView.setText(address.getFirstName());
            addLastNameInputView.setText(address.getLastName());
            addCompanyNameInputView.setText(address.getCompany());
            addContactNumberInputView.setText(address.getPhone());
            addAddressLine1InputView.setText(address.getAddress1());
            addAddressLine2InputView.setText(address.getAddress2());

            // The shown position is recorded before the selection changes, so the code below can
            // tell whether the country changed.
            int shownCountry = addCountrySpinnerView.getSelectedItemPosition();
            // An address with no country selects position 0.
            if(address.getCountry()!=null){
                int spinnerPos = my_country.indexOf(address.getCountry());
                indexCountry=spinnerPos;
                addCountrySpinnerView.setSelection(spinnerPos);
            }else {
                addCountrySpinnerView.setSelection(0);
            }
            // A newly selected country loads its list in the country listener, which then chooses
            // this state.
            pendingProvince = addCountrySpinnerView.getSelectedItemPosition() != shownCountry ? address.getProvince() : null;
            // For an unchanged country, the state control that it shows is filled here.
            if(addStateInputLayoutView.isShown()) {
                addStateInputView.setText(address.getProvince());
            }
            else {
                // provincesList still belongs to the country shown before this call; if the
                // country changed, the listener later replaces this pick using pendingProvince.
                if(address.getProvince()!=null){
                    int spinnerPos = provincesList.indexOf(address.getProvince());
                    indexState=spinnerPos;
                    addStateSpinnerView.setSelection(spinnerPos);
                }
                else {
                    addStateSpinnerView.setSelection(0);
                }
            }
            addCityInputView.setText(address.getCity());
            addZipcodeInputView.setText(address.getZip());
    }

    private void setAddressRecyclerView(List<Address> addresses){

        checkout = shopifyAppApplication.getCheckout();
        // Setup recycler view
        addressRecyclerView.setHasFixedSize(true);
        // Use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        addressRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets this activity both as context and as the AddressCheckoutInterface for
        // onAddressSelected, along with the current checkout.
        CustomerCheckoutAddressAdapter checkoutAddressAdapter = new CustomerCheckoutAddressAdapter(this, addresses,shopifyAppApplication, this, checkout);
        addressRecyclerView.setAdapter(checkoutAddressAdapter);
        checkoutAddressAdapter.notifyDataSetChanged();

        // Set the onclick listener for adapter class
        checkoutAddressAdapter.setOnItemClickListener(new CustomerCheckoutAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, List<Address> addressList) {
                // A row click opens the form in update mode on that entry of the adapter's list;
                // the flag is set before setAddressTextView reads it.
                availableAddressLayoutView.setVisibility(View.GONE);
                addAddressLayoutView.setVisibility(View.VISIBLE);
                addOrUpdateFlag = 1;
                address=addressList.get(position);
                setAddressTextView(address);
            }
        });


    }

    //This function is used for showing error
    public void showError(Throwable t) {
        // Show errors if any happen
        if (t instanceof BuyClientError) {
            // The error body is parsed as JSON, and parseJson fills errorMessage and message for
            // the snackbar. A body that is not valid JSON throws a JSONException that is caught,
            // so no snackbar appears.
            try {
                synchronized(this){
                    String JSON = ((BuyClientError) t).getRetrofitErrorBody();
                    Log.d("gsk","JSON: "+JSON);

                    JSONObject obj = new JSONObject(JSON);
                    parseJson(obj);
                    Utility.setSnackBar(customerCheckoutAddressActivityLayout,errorMessage+" "+message);

                }
            } catch (JSONException e) {
                e.toString();
            }
        } else {
            // Any other error shows its own message in a toast.
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("gsk",t.getMessage());
        }
    }

    private void parseJson(JSONObject data){
        // Walk the error JSON recursively
        if(data != null) {
            //looping through all keys
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // An array value sets errorMessage to its key and walks each element as an
                    // object, an object value is walked, and a plain value under "message" or
                    // "error" sets message; later keys overwrite earlier ones. Example:
                    // {"errors":{"zip":[{"message":"is invalid"}]}} sets errorMessage to "zip" and
                    // message to "is invalid", shown as "zip is invalid".
                    if (data.get(key) instanceof JSONArray)
                    {
                        errorMessage=key;
                        Log.d("gsk","Key: "+errorMessage);
                        JSONArray arry = data.getJSONArray(key);
                        int size = arry.length();
                        for (int i = 0; i < size; i++) {
                            parseJson(arry.getJSONObject(i));
                        }
                    }
                    else if(data.get(key) instanceof JSONObject)
                    {
                        parseJson(data.getJSONObject(key));
                    }
                    else if(key.equals("message")||key.equals("error")){
                        message=data.getString(key);
                        Log.d("gsk","Data: "+message);
                    }

                } catch (Throwable e) {
                    // An array element that is not an object makes getJSONObject throw. The rest
                    // of that array is skipped, the key and value are printed, and the walk
                    // continues with the next key.
                    try {
                        System.out.println(key + ":" + data.getString(key));
                    }
                    catch(Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onAddressSelected(Address address) {
        // Called by the adapter when a row is chosen; it only changes the local checkout, which
        // onConfirmAddressClick later sends.
        setShippingAddresses(address);
    }
}
