/*
 * Supplies a RecyclerView with one card per customer Address from a list it holds by reference and
 * does not copy. onBindViewHolder writes the address fields into a row, and each row holder puts a
 * popup menu on its option icon. The delete item asks the buy client to delete the address on the
 * server, and only on success notifies the view and reports the Address to the AddressInterface.
 * The edit item forwards the row position and whole list to an optional OnItemClickListener. The
 * adapter never adds to or removes from the list itself.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Address;

import java.util.List;

public class CustomerProfileAddressAdapter extends RecyclerView.Adapter<CustomerProfileAddressAdapter.AddressListRowHolder> {

    private static final String TAG = "CustomerProfileAddressAdapter";

    private List<Address> addresses;
    private ShopifyAppApplication shopifyAppApplication;
    private final LayoutInflater layoutInflater;
    /**
     * Used for the color lookups and as the anchor context of each row's popup menu.
     */
    private Context mContext;
    private AddressInterface addressInterface;
    /**
     * Holds the address of the most recently bound row only; it is overwritten on every bind.
     */
    private Address address;
    private OnItemClickListener onItemClickListener;


    /**
     * Optional; while it is null the edit menu item does nothing, because the click path checks
     * for null first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * addresses is kept as given, so later changes the caller makes to that list show up on the
     * next notify or bind.
     */
    public CustomerProfileAddressAdapter(Context context, List<Address> addresses, ShopifyAppApplication shopifyAppApplication, AddressInterface addressInterface, String fromClass) {
        this.addresses = addresses;
        this.addressInterface = addressInterface;
        this.shopifyAppApplication = shopifyAppApplication;
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public AddressListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // row is also kept in the shared view field.
        view = layoutInflater.inflate(R.layout.customer_address_profile_list_adapter, parent, false);
        return new AddressListRowHolder(view);
    }

    AddressListRowHolder viewHolder;
    View view;
    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(AddressListRowHolder holder, int position) {
        // Holders are recycled, so every bind must set every text view, which is why the color and
        // visibility are reapplied each time.
        viewHolder = holder;

        address = addresses.get(position);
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

        // Only address2 is defaulted. Other null parts go into the strings below as the text
        // "null" through string concatenation, and a missing second line leaves a trailing space,
        // e.g. "12 Main St " for address1 "12 Main St".
        if (addressLine2 == null)
            addressLine2 = "";

        String fullName = firstName + " " + lastName;
        String fullAddress = addressLine1 + " " + addressLine2;

        viewHolder.tvAddressFullName.setText(fullName);
        viewHolder.tvAddressFullName.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressFullAddress.setText(fullAddress);
        viewHolder.tvAddressFullAddress.setTextColor(mContext.getResources().getColor(R.color.black));
        // Shown as city and zip joined by a dash, e.g. "Springfield - 12345".
        viewHolder.tvAddressCityPincode.setText(city + " - " +zipcode);
        viewHolder.tvAddressCityPincode.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressProvince.setText(province);
        viewHolder.tvAddressProvince.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressCountry.setText(country);
        viewHolder.tvAddressCountry.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvAddressContactNo.setText(contactNo);
        viewHolder.tvAddressContactNo.setTextColor(mContext.getResources().getColor(R.color.black));

        // An empty or null company hides the row entirely. The else branch must make it visible
        // again, because a recycled holder may still have it hidden from an earlier address.
        if (companyName == null || companyName.equals("")) {

            viewHolder.tvAddressCompanyName.setVisibility(View.GONE);
        } else {

            viewHolder.tvAddressCompanyName.setVisibility(View.VISIBLE);
            viewHolder.tvAddressCompanyName.setText(companyName);
            viewHolder.tvAddressCompanyName.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    /**
     * Looks up the row's views once per inflated row, and installs the menu listener once per
     * holder, not on each bind.
     */
    class AddressListRowHolder extends RecyclerView.ViewHolder {

        TextView tvAddressFullName, tvAddressCompanyName, tvAddressContactNo, tvAddressCityPincode, tvAddressCountry, tvAddressFullAddress, tvAddressProvince;
        ImageView optionMenu;
        RadioButton addressRadioButton;

        AddressListRowHolder(View itemView){
            super(itemView);

            optionMenu = (ImageView)itemView.findViewById(R.id.option);
            addressRadioButton = (RadioButton)itemView.findViewById(R.id.addressRadioButton);
            tvAddressFullName = (TextView)itemView.findViewById(R.id.tvAddressFullName);
            tvAddressCompanyName = (TextView)itemView.findViewById(R.id.tvAddressCompanyName);
            tvAddressContactNo = (TextView)itemView.findViewById(R.id.tvAddressContactNo);
            tvAddressCityPincode = (TextView)itemView.findViewById(R.id.tvAddressCityPincode);
            tvAddressCountry = (TextView)itemView.findViewById(R.id.tvAddressCountry);
            tvAddressFullAddress = (TextView)itemView.findViewById(R.id.tvAddressFullAddress);
            tvAddressProvince = (TextView)itemView.findViewById(R.id.tvAddressProvince);

            optionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(mContext, optionMenu);

                    //inflating menu from xml resource
                    popup.inflate(R.menu.address_card_option_menu);

                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.action_delete:
                                    // getAdapterPosition is read at click time, so the action uses
                                    // the row's current position and not the one it had when it
                                    // was bound.
                                    removeAddress(getAdapterPosition());
                                    break;
                                case R.id.action_edit:
                                    if (onItemClickListener != null) {
                                        // The whole list is passed along with the position, so the
                                        // listener picks the Address itself.
                                        onItemClickListener.onItemClick(itemView, getAdapterPosition(), addresses);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Returning true marks the click as handled for every menu item,
                            // unknown ids included.
                            return true;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            });
        }
    }

    /**
     * position is final so the asynchronous callback can use it after this method returns.
     */
    public void removeAddress(final int position) {
        //Remove Address from shopify
        Log.d(TAG, "addressId : " + addresses.get(position).getId());
        ShopifyAppApplication.getBuyClient().deleteAddress(addresses.get(position).getId(), new Callback<Void>() {
            @Override
            public void success(Void response) {

                // Both notifications run after the server confirms, and then the list is read
                // again at position. So the entry must still be in addresses at that index when
                // the callback fires.
                notifyDataSetChanged();
                notifyItemRemoved(position);
                addressInterface.onAddressRemoved(addresses.get(position));
            }

            @SuppressLint("LongLogTag")
            @Override
            public void failure(BuyClientError error) {
                // On failure only the error body is logged; the rows and the list stay as they
                // were.
                Log.e(TAG, "error : " + error.getRetrofitErrorBody());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return addresses != null ? addresses.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<Address> addresses);
    }

    // Listener Interface
    public interface AddressInterface {

        /**
         * Called only after the server reports a successful delete, with the Address that was at
         * the removed position.
         */
        public void onAddressRemoved(Address address);
    }

}
