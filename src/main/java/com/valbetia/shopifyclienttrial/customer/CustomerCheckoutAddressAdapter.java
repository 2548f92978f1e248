/*
 * Shows a customer's saved addresses as rows with radio buttons, tracks which one row is checked
 * and reports the chosen address through AddressCheckoutInterface. The constructor stores the
 * list, callback and checkout. onCreateViewHolder inflates a row, and onBindViewHolder fills in
 * its text and sets its checked state from mSelectedItem. Tapping a radio button moves
 * mSelectedItem, redraws every row and reports that address. Tapping the row itself is a separate
 * path to OnItemClickListener, which does not change the selection. On binding, the checkout's
 * existing shipping address can preselect a matching row.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Checkout;

import java.util.List;

public class CustomerCheckoutAddressAdapter extends RecyclerView.Adapter<CustomerCheckoutAddressAdapter.AddressListRowHolder> {

    /**
     * The tag is 30 characters, over the 23-character log tag limit that Lint checks, hence the
     * LongLogTag suppression on onBindViewHolder.
     */
    private static final String TAG = "CustomerCheckoutAddressAdapter";

    private ShopifyAppApplication shopifyAppApplication;
    private final LayoutInflater layoutInflater;
    /**
     * Overwritten with the row being bound on every onBindViewHolder call; it holds no meaning
     * between calls.
     */
    private Address address;
    private Context mContext;
    private Checkout checkout;
    /**
     * The list and callback are static, so every instance of this adapter shares them. The latest
     * constructor call sets the list and callback for all.
     */
    private static List<Address> addresses;
    /**
     * Optional; while it is null, taps on a row body do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Adapter position of the checked row, or -1 while none is checked; it is a list position, not
     * an address id.
     */
    private int mSelectedItem = -1;
    private static CustomerCheckoutAddressAdapter.AddressCheckoutInterface addressCheckoutInterface;

    /**
     * Both hold only the most recently inflated view and bound holder, replaced on each call.
     */
    View view;
    AddressListRowHolder viewHolder;

    /**
     * Called with the chosen address both when a row is preselected from the checkout and when the
     * user checks a radio button.
     */
    public interface AddressCheckoutInterface {
        void onAddressSelected(Address selectedAddress);
    }

    /**
     * Receives the whole address list so the listener can look up the tapped entry itself.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<Address> addressList);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context supplies the inflater and the text colours; checkout must be non-null because
     * every bind reads its shipping address.
     */
    public CustomerCheckoutAddressAdapter(Context context, List<Address> addressList, ShopifyAppApplication shopifyAppApplication,
                                          AddressCheckoutInterface addressCheckoutInterface, Checkout checkout) {
        this.addresses = addressList;
        this.addressCheckoutInterface = addressCheckoutInterface;
        this.shopifyAppApplication = shopifyAppApplication;
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.checkout = checkout;
    }

    @Override
    public CustomerCheckoutAddressAdapter.AddressListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.customer_address_checkout_list_adapter, parent, false);
        return new CustomerCheckoutAddressAdapter.AddressListRowHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(final AddressListRowHolder holder, final int position) {
        viewHolder = holder;
        // The position comes from the RecyclerView and stays below getItemCount, so it indexes the
        // shared list directly.
        address = addresses.get(position);

        // If the checkout already has a shipping address, the row whose id matches is preselected
        // and reported, while no row is selected yet; a row picked later stays picked on redraws.
        if(mSelectedItem == -1 && checkout.getShippingAddress() != null){
            // Example: shipping address id 42 and rows with ids [7, 42]; binding position 1
            // matches, sets mSelectedItem to 1 and reports row 1's address.
            Long shippingAddressId = checkout.getShippingAddress().getId();

            if (shippingAddressId.equals(address.getId())) {
                mSelectedItem = holder.getAdapterPosition();
                viewHolder.addressRadioButton.setChecked(position == mSelectedItem);
                addressCheckoutInterface.onAddressSelected(addresses.get(mSelectedItem));
            }
            Log.d(TAG, "mSelectedItem = " + mSelectedItem );
        }

        String firstName = address.getFirstName();
        String lastName = address.getLastName();
        String companyName = address.getCompany();
        String contactNo = address.getPhone();
        String addressLine1 = address.getAddress1();
        String addressLine2 = address.getAddress2();
        String city = address.getCity();
        String province = address.getProvince();
        String country = address.getCountry();
        String zipcode = address.getZip();

        // A null second line becomes empty so the joined address never shows "null"; "12 Main St"
        // with no second line gives "12 Main St " with a trailing space.
        if (addressLine2 == null || addressLine2.equals("")) {
            addressLine2 = "";
        }

        String fullname, fullAddress;

        // First and last names are joined by one space, e.g. "Ana" and "Lee" give "Ana Lee".
        fullname = firstName + " " + lastName;
        fullAddress = addressLine1 + " " + addressLine2;

        viewHolder.tvAddressFullName.setText(fullname);
        // Every text view gets its black colour on each bind, alongside its text.
        viewHolder.tvAddressFullName.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressFullAddress.setText(fullAddress);
        viewHolder.tvAddressFullAddress.setTextColor(mContext.getResources().getColor(R.color.black));
        // City and zip code are joined with a dash, e.g. "Springfield - 12345".
        viewHolder.tvAddressCityPincode.setText(city + " - " + zipcode);
        viewHolder.tvAddressCityPincode.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressProvince.setText(province);
        viewHolder.tvAddressProvince.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressCountry.setText(country);
        viewHolder.tvAddressCountry.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressContactNo.setText(contactNo);
        viewHolder.tvAddressContactNo.setTextColor(mContext.getResources().getColor(R.color.black));


        // The company row is hidden when the name is null or empty, and shown again otherwise.
        if (companyName != null && !companyName.equals("")) {
            viewHolder.tvAddressCompanyName.setVisibility(View.VISIBLE);
            viewHolder.tvAddressCompanyName.setText(companyName);
            viewHolder.tvAddressCompanyName.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            viewHolder.tvAddressCompanyName.setVisibility(View.GONE);
        }

        // Set on every bind because recycled holders keep the checked state of the row they showed
        // before.
        viewHolder.addressRadioButton.setChecked(position == mSelectedItem);

        // The listener is replaced on each bind and reads the holder's current position when
        // clicked, not the position captured at bind time.
        viewHolder.addressRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedItem = holder.getAdapterPosition();
                // Redrawing all rows unchecks whichever radio was checked before, which is how
                // only one row stays checked.
                notifyDataSetChanged();

                addressCheckoutInterface.onAddressSelected(addresses.get(mSelectedItem));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return (addresses != null) ? addresses.size() : 0;
    }

    /**
     * An inner class, so row taps can reach the adapter's listener and the shared address list.
     */
    class AddressListRowHolder extends RecyclerView.ViewHolder {

        TextView tvAddressFullName, tvAddressFullAddress, tvAddressCityPincode,
                tvAddressProvince, tvAddressCountry, tvAddressContactNo, tvAddressCompanyName;
        RadioButton addressRadioButton;

        AddressListRowHolder(View itemView) {

            super(itemView);

            // These ids are looked up in the customer_address_checkout_list_adapter row layout
            // inflated above.
            addressRadioButton = itemView.findViewById(R.id.addressRadioButton);
            tvAddressFullName = itemView.findViewById(R.id.tvAddressFullName);
            tvAddressCompanyName = itemView.findViewById(R.id.tvAddressCompanyName);
            tvAddressContactNo = itemView.findViewById(R.id.tvAddressContactNo);
            tvAddressCityPincode = itemView.findViewById(R.id.tvAddressCityPincode);
            tvAddressCountry = itemView.findViewById(R.id.tvAddressCountry);
            tvAddressFullAddress = itemView.findViewById(R.id.tvAddressFullAddress);
            tvAddressProvince = itemView.findViewById(R.id.tvAddressProvince);

            // A row tap passes the row's current position and the full list; it leaves
            // mSelectedItem and the radio buttons unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition(), addresses);
                    }
                }
            });

        }

    }

}
