/*
 * Shows a list of shipping rates as rows with a title, a formatted price and a radio button, and
 * keeps a single selected position across all rows. When nothing is selected yet, the first row
 * bound becomes the default and is reported through ShippingMethodInterface. A tap on a row's
 * radio button or on the row itself moves the selection, refreshes every row so only one radio
 * stays checked, and reports the chosen rate. Row taps are also forwarded to an optional
 * OnItemClickListener.
 */
package com.valbetia.shopifyclienttrial.adapters;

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
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.ShippingRate;

import java.util.List;

public class ShippingRateListAdapter extends RecyclerView.Adapter<ShippingRateListAdapter.ShippingRateListRowHolder> {
    private static final String TAG = "ShippingRateListAdapter";
    private final LayoutInflater layoutInflater;
    /**
     * Holds whichever holder was bound most recently; onBindViewHolder writes it and reads it only
     * within that same call.
     */
    ShippingRateListRowHolder viewHolder;
    /**
     * Static, so it is shared by every instance: constructing another adapter replaces the
     * callback that earlier adapters call too.
     */
    private static ShippingMethodInterface shippingMethodInterface;
    ShopifyAppApplication shopifyAppApplication;
    Checkout checkout;

    private OnItemClickListener onItemClickListener;
    /**
     * The selected position of this adapter's list. -1 means nothing is chosen yet, which makes
     * the next bind pick a default.
     */
    private int mSelectedItem = -1;

    /**
     * Indexed by adapter position; getItemCount treats a null list as empty.
     */
    List<ShippingRate> rateList;
    private Context mContext;
    View view;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    public ShippingRateListAdapter(Context context, List<ShippingRate> rateList, ShippingMethodInterface methodInterface, ShopifyAppApplication shopifyAppApplication) {
        this.rateList = rateList;
        this.shopifyAppApplication = shopifyAppApplication;
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.shippingMethodInterface = methodInterface;
    }

    @Override
    public ShippingRateListRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        view = layoutInflater.inflate(R.layout.shipping_rate_list_item, viewGroup, false);
        ShippingRateListRowHolder rowHolder = new ShippingRateListRowHolder(view);
        return rowHolder;
    }

    @Override
    public void onBindViewHolder(final ShippingRateListRowHolder holder, final int position) {
        try {
            viewHolder = holder;
            // An out-of-range position or an unparsable price throws here and is caught below. The
            // row then keeps the text, checked state and listeners left from its previous bind.
            ShippingRate rate = rateList.get(position);

            // The rate's price string is parsed as a double before formatting, so a value such as
            // "5.00" becomes 5.0 and then passes through Utility.moneyFormatter.
            String price = Utility.moneyFormatter(Double.parseDouble(rate.getPrice()));
            viewHolder.tvShipmentMethod.setText(rate.getTitle() + " " + price);

            // The first bound row becomes the default selection
            if (mSelectedItem == -1) {
                mSelectedItem = holder.getAdapterPosition();
                shippingMethodInterface.onShippingMethodSelected(rateList.get(mSelectedItem));
            }

            // Only the row whose position equals the selection is checked. For example, with rates
            // A, B and C and selection 1, binding rows 0 and 2 clears their radios and row 1 sets
            // its own.
            viewHolder.shippingRadioButton.setChecked(position == mSelectedItem);
            viewHolder.shippingRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bind-time
                    // position; its layout position stays known while a refresh is pending.
                    mSelectedItem = holder.getLayoutPosition();
                    notifyDataSetChanged();
                    notifyItemRangeChanged(0, rateList.size());
                    shippingMethodInterface.onShippingMethodSelected(rateList.get(mSelectedItem));
                }
            });

            // Replaces the listener installed in the holder's constructor. After binding, a row
            // tap selects the rate and then calls OnItemClickListener, as that listener did.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedItem = holder.getLayoutPosition();
                    notifyDataSetChanged();
                    notifyItemRangeChanged(0, rateList.size());
                    shippingMethodInterface.onShippingMethodSelected(rateList.get(mSelectedItem));
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(v, mSelectedItem);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during binding is logged at debug level and not rethrown.
            Log.d(TAG, "" + "Exception: " + e);
        }
    }

    @Override
    public int getItemCount() {
        return rateList != null ? rateList.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Inner rather than static so it can read the adapter's onItemClickListener field.
     */
    public class ShippingRateListRowHolder extends RecyclerView.ViewHolder {
        TextView tvShipmentMethod;
        RadioButton shippingRadioButton;

        public ShippingRateListRowHolder(View itemView) {
            super(itemView);
            tvShipmentMethod = (TextView) itemView.findViewById(R.id.tv_shipment_method_name);
            shippingRadioButton = (RadioButton) itemView.findViewById(R.id.shippingRadioButton);

            // This listener only reports the position and does not change the selection. It is
            // active until the first bind installs its own listener in its place.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }

    }

    public interface ShippingMethodInterface {
        public void onShippingMethodSelected(ShippingRate rate);
    }
}
