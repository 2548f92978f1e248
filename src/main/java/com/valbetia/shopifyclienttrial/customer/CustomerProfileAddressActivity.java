/*
 * Shows the signed-in customer's saved Shopify addresses in a list and lets the user add a new
 * address or edit an existing one in a form on the same screen, switching between the two panes by
 * visibility. onStart fills the country spinner from a local countries list and wires listeners
 * that reload the state list for each country, switching between a state spinner and a free-text
 * state field. onResume fetches the addresses when online, and each create, update or removal
 * fetches them again, which rebuilds the list, refreshes the cached customer and returns to the
 * list pane. The shared fields address and addOrUpdateFlag carry which record the form edits, from
 * the click that opens the form to the submit button. Error bodies from the client are parsed as
 * JSON, and each "message" or "error" value found is shown as a snackbar.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

import com.valbetia.shopifyclienttrial.CheckInternetConnectionActivity;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.utils.FetchCountriesStatesJSON;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Customer Profile Address Activity
 */
public class CustomerProfileAddressActivity extends AppCompatActivity implements CustomerProfileAddressAdapter.AddressInterface {

    public static final String EXTRAS_FROM_CLASS_INTENT = "FromClass";
    private static final String TAG = CustomerProfileAddressActivity.class.getSimpleName();

    @BindView(R.id.customer_profile_address_layout)
    View customerProfileAddressLayout;
    @BindView(R.id.available_address_layout)
    View availableAddressLayoutView;
    @BindView(R.id.no_address_available)
    TextView noAddressAvailableView;
    @BindView(R.id.address_recyclerview)
    RecyclerView addressRecyclerView;

    @BindView(R.id.add_address_layout)
    View addAddressLayoutView;
    @BindView(R.id.add_first_name_input_layout)
    TextInputLayout addFirstNameInputLayoutView;
    @BindView(R.id.add_first_name_input)
    AppCompatEditText addFirstNameInputView;
    @BindView(R.id.add_last_name_input_layout)
    TextInputLayout addLastNameInputLayoutView;
    @BindView(R.id.add_last_name_input)
    AppCompatEditText addLastNameInputView;
    @BindView(R.id.add_company_name_input_layout)
    TextInputLayout addCompanyNameInputLayoutView;
    @BindView(R.id.add_company_name_input)
    AppCompatEditText addCompanyNameInputView;
    @BindView(R.id.add_contact_number_input_layout)
    TextInputLayout addContactNumberInputLayoutView;
    @BindView(R.id.add_contact_number_input)
    AppCompatEditText addContactNumberInputView;
    @BindView(R.id.add_address_line1_input_layout)
    TextInputLayout addAddressLine1InputLayoutView;
    @BindView(R.id.add_address_line1_input)
    AppCompatEditText addAddressLine1InputView;
    @BindView(R.id.add_address_line2_input_layout)
    TextInputLayout addAddressLine2InputLayoutView;
    @BindView(R.id.add_address_line2_input)
    AppCompatEditText addAddressLine2InputView;
    @BindView(R.id.add_country_spinner)
    Spinner addCountrySpinnerView;
    @BindView(R.id.add_state_spinner)
    Spinner addStateSpinnerView;
    @BindView(R.id.add_state_input_layout)
    TextInputLayout addStateInputLayoutView;
    @BindView(R.id.add_state_input)
    AppCompatEditText addStateInputView;
    @BindView(R.id.add_city_input_layout)
    TextInputLayout addCityInputLayoutView;
    @BindView(R.id.add_city_input)
    AppCompatEditText addCityInputView;
    @BindView(R.id.add_zipcode_input_layout)
    TextInputLayout addZipcodeInputLayoutView;
    @BindView(R.id.add_zipcode_input)
    AppCompatEditText addZipcodeInputView;
    @BindView(R.id.addAddress)
    Button addAddress;

    private ProgressDialog mProgressDialog;
    /**
     * Each entry maps at least "name" and "code", as read below; entry i backs position i of the
     * country spinner.
     */
    ArrayList<HashMap<String, String>> countriesList;
    /**
     * Country display names for the spinner adapter; the same list object is cleared and refilled
     * on each start, so its positions stay equal to countriesList indices.
     */
    ArrayList<String> my_country = new ArrayList<>();
    /**
     * States of the selected country; an empty list means the free-text state field is used
     * instead of the state spinner.
     */
    ArrayList<String> provincesList = new ArrayList<>();

    ShopifyAppApplication shopifyAppApplication;

    /**
     * Last list returned by getAddresses, handed to the adapter.
     */
    List<Address> addresses;

    /**
     * Passed unchanged to the adapter; it stays a single space in this class.
     */
    String fromClass = " ";

    /**
     * Record the form edits: a new Address for add, or the tapped list element for update, which
     * onAddAddressClick mutates in place before sending it.
     */
    Address address;

    int addOrUpdateFlag = 0;    // 0 = add ; 1 = update
    /**
     * Holds a provincesList.indexOf result for the opened address's state.
     */
    int indexState = 0;
    int indexCountry = 0;
    InputMethodManager inputManager;
    /**
     * Static, so one value is shared by all instances; replaced by getCustomer after each address
     * fetch.
     */
    static Customer customer;
    /**
     * Last values set by the spinner listeners (province is overwritten from the text field when
     * that field is shown); copied into the address on submit.
     */
    String country, countryCode, province;
    /**
     * The state of the address opened in the form, chosen by the country listener once that
     * address's country list has loaded. Null when the country shown doesn't change.
     */
    String pendingProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_profile_address_activity);

        // For showing indefinite spinning Progress Dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading Addresses...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        // Non-cancelable, so the screen stays blocked until the first address fetch succeeds or
        // fails and dismisses it.
        mProgressDialog.show();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.customer_address_title));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(4f);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding must come before any use of the annotated views; the toolbar above is looked up
        // directly and doesn't depend on it.
        ButterKnife.bind(this);

        shopifyAppApplication = (ShopifyAppApplication) getApplication();
        // Seeds the static customer from the application's cache; getCustomer refreshes it later.
        customer = ShopifyAppApplication.getCustomer();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        /*
         * For fetching country names
         */
         countriesList = FetchCountriesStatesJSON.fetchCountries(this);
        // Clearing first keeps names and countriesList aligned; without it a second onStart would
        // append a duplicate of every country.
        my_country.clear();
        // An exception while copying names shows a toast instead of propagating from here.
        try {
            for (int i = 0; i < countriesList.size(); i++) {
                my_country.add(countriesList.get(i).get("name"));
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error encountered.", Toast.LENGTH_LONG).show();
        }

        final ArrayAdapter<String> my_AdapterCountry = new ArrayAdapter<String>(this, R.layout.spinner_row, my_country);
        addCountrySpinnerView.setAdapter(my_AdapterCountry);
        // With a freshly set non-empty adapter the spinner selects position 0, so the first
        // country's states fill the state widget initially.
        indexCountry = addCountrySpinnerView.getSelectedItemPosition();
        countryCode = countriesList.get(indexCountry).get("code");
        provincesList = FetchCountriesStatesJSON.fetchProvincesCountryWise(CustomerProfileAddressActivity.this, countryCode);
        // A country with states shows the spinner; a country with none, for example an empty list,
        // shows the text field instead.
        if (provincesList.size() > 0) {
            addStateSpinnerView.setVisibility(View.VISIBLE);
            addStateInputLayoutView.setVisibility(View.GONE);
            final ArrayAdapter<String> my_AdapterProvince = new ArrayAdapter<String>(CustomerProfileAddressActivity.this, R.layout.spinner_row, provincesList);
            addStateSpinnerView.setAdapter(my_AdapterProvince);
            addStateSpinnerView.setSelection(indexState);
        } else {
            addStateSpinnerView.setVisibility(View.GONE);
            addStateInputLayoutView.setVisibility(View.VISIBLE);
        }

        // Selections made with setSelection also reach this listener, which is how
        // setAddressTextView makes it reload states for an opened address.
        addCountrySpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                country = parent.getItemAtPosition(position).toString();
                // The spinner position is used directly as the countriesList index, which holds
                // because my_country is cleared and refilled in the same order on every start.
                countryCode = countriesList.get(position).get("code");
                provincesList = FetchCountriesStatesJSON.fetchProvincesCountryWise(CustomerProfileAddressActivity.this, countryCode);
                if (provincesList.size() > 0) {
                    addStateSpinnerView.setVisibility(View.VISIBLE);
                    addStateInputLayoutView.setVisibility(View.GONE);
                    final ArrayAdapter<String> my_AdapterProvince = new ArrayAdapter<String>(CustomerProfileAddressActivity.this, R.layout.spinner_row, provincesList);
                    // indexOf gives -1 for a null or unlisted pendingProvince, which Math.max
                    // below turns into 0; a state third in the list gives index 2.
                    addStateSpinnerView.setAdapter(my_AdapterProvince);
                    // The opened address keeps its state; a country picked by hand starts at its
                    // first state.
                    addStateSpinnerView.setSelection(Math.max(provincesList.indexOf(pendingProvince), 0));
                } else {
                    addStateSpinnerView.setVisibility(View.GONE);
                    addStateInputLayoutView.setVisibility(View.VISIBLE);
                    // Only an opened address restores its state text here; a country chosen by
                    // hand leaves whatever the field already holds.
                    if (pendingProvince != null) {
                        addStateInputView.setText(pendingProvince);
                    }
                }
                // Cleared after one use so later country changes by hand don't reapply the opened
                // address's state.
                pendingProvince = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addStateSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Tracks the spinner's choice; onAddAddressClick replaces it with the typed value
                // when the text field is visible instead.
                province = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Runs on every resume, so returning from the connection screen or another activity refreshes
     * the list; offline it opens CheckInternetConnectionActivity instead.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Check Internet Connection
        if(Utility.isConnectingToInternet(this)) {
            getCustomerSavedAddresses();
        } else {
            Intent intent = new Intent(this, CheckInternetConnectionActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Routing Up through onBackPressed makes it close the form pane first, like the
                // Back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // While the form is visible, Back returns to the list instead of leaving the activity;
        // nothing typed is sent.
        if(addAddressLayoutView.isShown()) {
            addAddressLayoutView.setVisibility(View.GONE);
            availableAddressLayoutView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Add new address view will open on adding new address icon clicked
     */
    @OnClick (R.id.addNewAddress)
    protected void onAddNewAddressButtonClick() {
        availableAddressLayoutView.setVisibility(View.GONE);
        addAddressLayoutView.setVisibility(View.VISIBLE);
        // Flag 0 plus an empty Address means submit fills this new object and calls createAddress;
        // setAddressTextView then resets the country spinner to position 0.
        addOrUpdateFlag = 0;
        address = new Address();
        setAddressTextView(address);
    }

    /**
     * For creating or updating customer saved addresses
     */
    @OnClick (R.id.addAddress)
    protected void onAddAddressClick() {
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String firstName, lastName, addressLine1, addressLine2, city, zipcode, company, contactNumber;

        firstName = addFirstNameInputView.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            addFirstNameInputView.setError(getString(R.string.customer_address_first_name_error_hint));
            return;
        }

        lastName = addLastNameInputView.getText().toString().trim();
        if (TextUtils.isEmpty(lastName)) {
            addLastNameInputView.setError(getString(R.string.customer_address_last_name_error_hint));
            return;
        }

        contactNumber = addContactNumberInputView.getText().toString().trim();
        if (TextUtils.isEmpty(contactNumber)) {
            addContactNumberInputView.setError(getString(R.string.customer_address_contact_number_error_hint));
            return;
        }

        addressLine1 = addAddressLine1InputView.getText().toString().trim();
        if (TextUtils.isEmpty(addressLine1)) {
            addAddressLine1InputView.setError(getString(R.string.customer_address_addressline1_error_hint));
            return;
        }

        // The state is required only when the text field is visible; with the spinner shown,
        // province already holds the listener's choice.
        if (addStateInputLayoutView.isShown()) {
            province = addStateInputView.getText().toString().trim();
            if (TextUtils.isEmpty(province)) {
                addStateInputView.setError(getString(R.string.customer_address_state_name_error_hint));
                return;
            }
        }

        city = addCityInputView.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            addCityInputView.setError(getString(R.string.customer_address_city_name_error_hint));
            return;
        }

        zipcode = addZipcodeInputView.getText().toString().trim();
        if (TextUtils.isEmpty(zipcode)) {
            addZipcodeInputView.setError(getString(R.string.customer_address_zipcode_error_hint));
            return;
        }

        company = addCompanyNameInputView.getText().toString().trim();
        addressLine2 = addAddressLine2InputView.getText().toString().trim();

        // Both branches copy the same fields into the shared address; only the server call
        // differs.
        if (addOrUpdateFlag == 0) {
            address.setFirstName(firstName);
            address.setLastName(lastName);
            // Blank optional fields are stored as null rather than as empty strings.
            address.setCompany(company.isEmpty() ? null : company);
            address.setPhone(contactNumber);
            address.setAddress1(addressLine1);
            address.setAddress2(addressLine2.isEmpty() ? null : addressLine2);
            address.setCountry(country);
            address.setCountryCode(countryCode);
            address.setProvince(province);
            address.setCity(city);
            address.setZip(zipcode);
            createAddress(address);
        } else {
            address.setFirstName(firstName);
            address.setLastName(lastName);
            address.setCompany(company.isEmpty() ? null : company);
            address.setPhone(contactNumber);
            address.setAddress1(addressLine1);
            address.setAddress2(addressLine2.isEmpty() ? null : addressLine2);
            address.setCountry(country);
            address.setCountryCode(countryCode);
            address.setProvince(province);
            address.setCity(city);
            address.setZip(zipcode);
            updateAddress(address);
        }
    }

    /**
     * For creating new customer addresses saved in the Shopify store
     *
     * @param address address to be saved
     */
    private void createAddress(Address address) {
        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog.show();
            ShopifyAppApplication.getBuyClient().createAddress(address, new Callback<Address>() {
                @Override
                public void success(Address address) {
                    getCustomerSavedAddresses();
                }

                @Override
                public void failure(BuyClientError error) {
                    showError(error);
                    mProgressDialog.dismiss();
                }
            });
        } else {
            Utility.setSnackBar(customerProfileAddressLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * For updating existing customer addresses
     *
     * @param address address to be saved
     */
    private void updateAddress(Address address) {
        if (Utility.isConnectingToInternet(this)) {
            mProgressDialog.show();
            ShopifyAppApplication.getBuyClient().updateAddress(address, new Callback<Address>() {
                @Override
                public void success(Address address) {
                    getCustomerSavedAddresses();
                }

                @Override
                public void failure(BuyClientError error) {
                    showError(error);
                    mProgressDialog.dismiss();
                }
            });
        } else {
            Utility.setSnackBar(customerProfileAddressLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * For fetching customer saved addresses
     */
    private void getCustomerSavedAddresses() {
        if (Utility.isConnectingToInternet(this)) {
            ShopifyAppApplication.getBuyClient().getAddresses(new Callback<List<Address>>() {
                @Override
                public void success (List<Address> list) {
                    addresses = list;
                    getCustomer();
                    availableAddressLayoutView.setVisibility(View.VISIBLE);
                    addAddressLayoutView.setVisibility(View.GONE);
                    setAddressRecyclerView(addresses);
                    mProgressDialog.dismiss();
                }

                @Override
                public void failure (BuyClientError error) {
                    showError(error);
                    mProgressDialog.dismiss();
                }
            });
        } else {
            Utility.setSnackBar(customerProfileAddressLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * For fetching Customer from Shopify
     */
    private void getCustomer() {
        if(Utility.isConnectingToInternet(this)) {
            shopifyAppApplication.getCustomer(new Callback<Customer>() {
                @Override
                public void success(Customer customer) {
                    CustomerProfileAddressActivity.customer = ShopifyAppApplication.getCustomer();
                }

                @Override
                public void failure(BuyClientError error) {
                    showError(error);
                }
            });
        } else {
            Utility.setSnackBar(customerProfileAddressLayout, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void setAddressTextView(Address address) {
        if(addOrUpdateFlag == 0) {
            addAddress.setText("ADD ADDRESS");
        } else {
            addAddress.setText("UPDATE ADDRESS");
        }
        addFirstNameInputView.setText(address.getFirstName());
        addLastNameInputView.setText(address.getLastName());
        addCompanyNameInputView.setText(address.getCompany());
        addContactNumberInputView.setText(address.getPhone());
        addAddressLine1InputView.setText(address.getAddress1());
        addAddressLine2InputView.setText(address.getAddress2());
        // Position before this call, used below to tell whether the country listener will fire and
        // reload states.
        int shownCountry = addCountrySpinnerView.getSelectedItemPosition();
        if (address.getCountry() != null) {
            // Countries are matched by display name, since that is what the address stores and
            // my_country holds.
            indexCountry = my_country.indexOf(address.getCountry());
            addCountrySpinnerView.setSelection(indexCountry);
        } else addCountrySpinnerView.setSelection(0);
        // A newly selected country loads its list in the country listener, which then chooses
        // this state.
        pendingProvince = addCountrySpinnerView.getSelectedItemPosition() != shownCountry ? address.getProvince() : null;

        // For an unchanged country, this fills the state widget that it shows.
        if (addStateInputLayoutView.isShown()) {
            addStateInputView.setText(address.getProvince());
        } else {
            if (address.getProvince() != null) {
                // Looked up in the current provincesList, which belongs to the country shown
                // before this call.
                indexState = provincesList.indexOf(address.getProvince());
                addStateSpinnerView.setSelection(indexState);
            } else addStateSpinnerView.setSelection(0);
        }
        addCityInputView.setText(address.getCity());
        addZipcodeInputView.setText(address.getZip());
    }

    /**
     * For populating fetched addresses from Shopify
     *
     * @param addresses fetched Addresses
     */
    private void setAddressRecyclerView(List<Address> addresses) {
        addressRecyclerView.setHasFixedSize(true);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        CustomerProfileAddressAdapter customerProfileAddressAdapter = new CustomerProfileAddressAdapter(this, addresses, shopifyAppApplication, this, fromClass);
        addressRecyclerView.setAdapter(customerProfileAddressAdapter);

        customerProfileAddressAdapter.setOnItemClickListener(new CustomerProfileAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, List<Address> addressList) {
                availableAddressLayoutView.setVisibility(View.GONE);
                addAddressLayoutView.setVisibility(View.VISIBLE);
                // Flag 1 makes submit call updateAddress on this same list element, so the element
                // is changed locally before the server answers.
                addOrUpdateFlag = 1;
                address = addressList.get(position);
                setAddressTextView(address);
            }
        });
    }

    /**
     * For showing error that occurs during the connection between the application and Shopify
     *
     * @param t throwable type
     */
    public void showError(Throwable t) {
        if (t instanceof BuyClientError) {
            try {
                String JSON = ((BuyClientError) t).getRetrofitErrorBody();
                Log.d("gsk", "JSON: " + JSON);
                JSONObject obj = new JSONObject(JSON);
                parseJson(obj);
            } catch (JSONException e) {
                e.toString();
            }
        } else {
            Toast.makeText(this, t.getMessage() , Toast.LENGTH_SHORT).show();
            Log.d("gsk", t.getMessage());
        }
    }

    /**
     * Recursively populates and shows errors as SnackBar
     *
     * @param data Json Data
     */
    private void parseJson(JSONObject data)  { // Recursive function
        if(data == null)
            return;

        Iterator<String> keys = data.keys();
        while(keys.hasNext()){
            String key = keys.next();
            try {
                if (data.get(key) instanceof JSONArray) {
                    JSONArray arry = data.getJSONArray(key);
                    int size = arry.length();
                    for (int i=0;i<size;i++){
                        // An array element that isn't an object throws here; the catch below
                        // prints the key with the array's text and skips the array's remaining
                        // elements.
                        parseJson(arry.getJSONObject(i));
                    }
                } else if(data.get(key) instanceof JSONObject) {
                    parseJson(data.getJSONObject(key));
                } else if (key.equals("message") || key.equals("error")) {
                    Utility.setSnackBar(customerProfileAddressLayout, data.getString(key));
                }
            } catch (Throwable e) {
                try {
                    System.out.println(key + ":" + data.getString(key));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Called by the adapter after an address is removed; refetching rebuilds the list, without
     * showing the progress dialog.
     */
    @Override
    public void onAddressRemoved(Address address) {
        getCustomerSavedAddresses();
    }
}
