/*
 * Fills each cart row from the local cart table by fetching the row's product through the
 * application object, picking the stored variant and writing title, prices, variant name, image
 * and quantity into the row's holder. One Cart object, shared by all rows, mirrors the table's
 * quantities and is passed to the CartInterface after each change, along with progress and offline
 * callbacks. The quantity buttons read and write the cart table, then update both the row's text
 * and the Cart. The wishlist and remove buttons delete the row from the table and send local
 * broadcasts so other screens can refresh. Product fetches are asynchronous, so a row is filled
 * only when its callback returns.
 */
package com.valbetia.shopifyclienttrial.cartwish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.application.ShopifyAppApplication;
import com.valbetia.shopifyclienttrial.database.ShopifyTableUtility;
import com.valbetia.shopifyclienttrial.recyclerview.RecyclerViewCursorAdapter;
import com.valbetia.shopifyclienttrial.utils.FetchData;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter that populates the cart list
 * from the cart table cursor.
 */
public class CartListAdapter extends RecyclerViewCursorAdapter<CartListAdapter.CartListRowHolder>
        implements View.OnClickListener {

    private static final String TAG = "CartListAdapter";
    private ShopifyAppApplication shopifyAppApplication;
    /**
     * Static, so every adapter instance shares the listener passed to the most recently
     * constructed adapter, including callbacks still pending from earlier instances.
     */
    private static CartInterface cartInterface;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Mirror of the cart table's contents, handed to the CartInterface whenever a quantity in it
     * changes.
     */
    private Cart cart;
    private NumberFormat currencyFormat;
    private Context context;
    private Activity activity;

    /**
     * Expects a cursor over the cart table with PRODUCT_ID, VARIANT_ID and QUANTITY columns; the
     * constructor starts one product fetch per row before any row is bound.
     */
    public CartListAdapter(Context context, Activity activity, Cursor cursor, ShopifyAppApplication shopifyAppApplication,
                           CartInterface cartInterface) {
        super(context, cursor);

        this.shopifyAppApplication = shopifyAppApplication;

        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        CartListAdapter.cartInterface = cartInterface;
        // The cart starts empty and gains each row's variant at its stored quantity as the products
        // arrive, so onCartUpdated reports every row, not only the rows bound on screen. Binding a
        // row sets its quantity again.
        this.cart = new Cart();
        for (int i = 0; i < getItemCount(); i++) {
            Cursor row = getItem(i);
            // Both values are copied into finals now because the callback runs after the loop has
            // moved the shared cursor to other rows.
            final long variant_id = row.getLong(row.getColumnIndex("VARIANT_ID"));
            final int quantity = row.getInt(row.getColumnIndex("QUANTITY"));
            shopifyAppApplication.getProduct(row.getLong(row.getColumnIndex("PRODUCT_ID")), new Callback<Product>() {
                @Override
                public void success(Product product) {
                    for (ProductVariant productVariant : product.getVariants()) {
                        if (productVariant.getId().equals(variant_id)) {
                            cart.setVariantQuantity(productVariant, quantity);
                            // Fires once per arriving product whose variant matches, so the
                            // listener sees the cart grow row by row.
                            cartInterface.onCartUpdated(cart);
                        }
                    }
                }

                @Override
                public void failure(BuyClientError error) {
                }
            });
        }
        Log.d(TAG, "inside constructor");
    }

    @Override
    @SuppressLint("LongLogTag")
    public CartListAdapter.CartListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row layout, so viewType is not consulted.
        View view = layoutInflater.inflate(R.layout.frag_cart_list_adapter, parent, false);

        Log.d(TAG, "inside onCreateViewHolder");
        return new CartListRowHolder(view);
    }
    @Override
    @SuppressLint("LongLogTag")
    public void onBindViewHolder(CartListRowHolder cartListRowHolder, Cursor cursor) {
            try {
                // Captured at bind time so populateSubViews can tell whether the holder was
                // recycled for another row before the fetch returned.
                final int position = cartListRowHolder.getAdapterPosition();
                Log.d(TAG, "position holder = " + position);
                final long product_id = cursor.getLong(cursor.getColumnIndex("PRODUCT_ID"));
                final long variant_id = cursor.getLong(cursor.getColumnIndex("VARIANT_ID"));

                // Offline, no fetch is made, so a recycled holder keeps showing whatever it last
                // displayed.
                if (Utility.isConnectingToInternet(context)) {
                    shopifyAppApplication.getProduct(product_id, new Callback<Product>() {
                        @Override
                        public void success(Product product) {
                            Log.d(TAG, "onBindViewHolder Success");
                            ProductVariant productVariant = null;
                            final List<ProductVariant> productVariants = product.getVariants();
                            for (int i = 0; i < productVariants.size(); i++) {
                                if (productVariants.get(i).getId().equals(variant_id)) {
                                    productVariant = productVariants.get(i);
                                    // addVariant only adds the variant to the cart;
                                    // populateSubViews then sets the exact quantity stored in the
                                    // table.
                                    cart.addVariant(productVariant);
                                    cartInterface.onCartUpdated(cart);
                                    break;
                                }
                            }
                            // Fall back to the first variant when the stored one is no longer offered
                            if (productVariant == null) {
                                productVariant = productVariants.get(0);
                                cart.addVariant(productVariant);
                                cartInterface.onCartUpdated(cart);
                            }

                            // The row is looked up again by product and variant ID because the
                            // bind cursor has likely moved by the time this callback runs.
                            Cursor cur = ShopifyTableUtility.getSpecificCartData(context, product_id, variant_id);
                            populateSubViews(cartListRowHolder, cur, position, product, productVariant);
                            // Closed only after populateSubViews has read the quantity from it.
                            cur.close();
                        }
                        // A product the shop no longer has leaves its row unfilled, and the
                        // loading dialog is hidden.
                        @Override
                        public void failure(BuyClientError error) {
                            cartInterface.hideProgressBar();
                        }
                    });
                } else {
                    cartInterface.onInternetDisconnect();
                }
            }
            catch (Exception e)
            {
                // Any failure while binding is only logged, leaving the row as it was.
                Log.d(TAG, "Exception: " + e);
            }
    }

    /**
     * Reads the stored quantity, keeps the Cart in step with it and, if the holder still shows the
     * same row, fills every view and wires the row's buttons to productId and variantId captured
     * here.
     */
    private void populateSubViews(CartListRowHolder cartListRowHolder, final Cursor cursor, final int position,
                                  final Product product, final ProductVariant productVariant)
    {
        try
        {

            Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
            Typeface Roboto_Medium  = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

            // Expects the cursor already positioned on the row's single record.
            int qty = cursor.getInt(cursor.getColumnIndex("QUANTITY"));
            // A holder rebound to another row while the product was fetched is left to that row's
            // own fetch; only the cart takes this row's quantity.
            if (cartListRowHolder.getAdapterPosition() != position) {
                cart.setVariantQuantity(productVariant, qty);
                cartInterface.onCartUpdated(cart);
                return;
            }

            // These IDs are what the click listeners below use to find and change the table row.
            final long productId = product.getProductId();
            final long variantId = productVariant.getId();
            String strQty = String.valueOf(qty);
            cartListRowHolder.qty.setText(strQty);
            cartListRowHolder.qty.setTextColor(context.getResources().getColor(R.color.black));
            Log.d(TAG, "Product id: " + productId + " strQty: " + strQty);
            cart.setVariantQuantity(productVariant, qty);
            cartInterface.onCartUpdated(cart);

            final String productTitle = product.getTitle();
            // The price arrives as a string; for "12.50" and a quantity of 3, totalPrice is 37.5,
            // which moneyFormatter turns into the displayed amount.
            final double eachItemPrice = Double.parseDouble(productVariant.getPrice());

            final double totalPrice = eachItemPrice * qty;
            currencyFormat = FetchData.currencyFormat;

            String totalPriceWithCurrency = Utility.moneyFormatter(totalPrice);
            String priceWithCurrency = Utility.moneyFormatter(Double.parseDouble(productVariant.getPrice()));

            cartListRowHolder.tvTitle.setTypeface(Roboto_Medium);
            cartListRowHolder.tvTitle.setText(productTitle);
            cartListRowHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));

            cartListRowHolder.tvItemTotalPrice.setText(totalPriceWithCurrency);
            cartListRowHolder.tvItemTotalPrice.setTextColor(context.getResources().getColor(R.color.Grey500));

            cartListRowHolder.tvItemProductPrice.setText(priceWithCurrency);
            cartListRowHolder.tvItemProductPrice.setTextColor(context.getResources().getColor(R.color.black));

            // The variant title is shown only for an available variant; otherwise the line is
            // hidden.
            if (productVariant.isAvailable()) {
                cartListRowHolder.tvItemVariantName.setVisibility(View.VISIBLE);
                cartListRowHolder.tvItemVariantName.setText(productVariant.getTitle());
                cartListRowHolder.tvItemVariantName.setTextColor(context.getResources().getColor(R.color.Grey500));
            } else {
                cartListRowHolder.tvItemVariantName.setVisibility(View.GONE);
            }

            // A compare-at price, when present, is shown struck through beside the current price,
            // for example "20.00" crossed out next to "12.50".
            if (!TextUtils.isEmpty(productVariant.getCompareAtPrice())) {
                cartListRowHolder.tvItemCompareAtPrice.setVisibility(View.VISIBLE);

                String compareAtPriceWithCurrency = Utility.moneyFormatter(Double.parseDouble(productVariant.getCompareAtPrice()));

                cartListRowHolder.tvItemCompareAtPrice.setText(compareAtPriceWithCurrency);
                cartListRowHolder.tvItemCompareAtPrice.setTextColor(context.getResources().getColor(R.color.Blue500));

                // OR-ing keeps the view's existing paint flags and only adds the strike-through.
                cartListRowHolder.tvItemCompareAtPrice.setPaintFlags(cartListRowHolder.tvItemCompareAtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                cartListRowHolder.tvItemCompareAtPrice.setVisibility(View.GONE);
            }
            // The variant's own image is preferred; the product's first image is the fallback.
            String imgURL =null;
            if (!TextUtils.isEmpty(productVariant.getImageUrl())) {
                imgURL = productVariant.getImageUrl();
            } else {
                imgURL = product.getFirstImageUrl();
            }

            if(imgURL != null)
            {
                // The image is requested only on a fast connection; otherwise the holder keeps its
                // previous image.
                Boolean networkConnected = Utility.isFastInternet(context);

                if(networkConnected)
                {
                    Uri imageUri = Uri.parse(imgURL);
                    cartListRowHolder.ivImage.setImageURI(imageUri);
                }
            }

            // Each tap raises the stored quantity by one and shows the new quantity and line total
            // without waiting for a rebind.
            cartListRowHolder.incQty.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Utility.isConnectingToInternet(context)) {
                        cartInterface.showProgressBar();

                        // The current quantity is read from the cart table at each tap, not from
                        // the text shown in the qty view, so a second tap before the row rebinds
                        // counts too.
                        Cursor current = ShopifyTableUtility.getSpecificCartData(context, productId, variantId);
                        int cursorQuantity = current.getInt(current.getColumnIndex("QUANTITY"));
                        current.close();

                        // For example, a stored quantity of 2 becomes 3, is written back to the
                        // table, and 3 is shown.
                        cursorQuantity++;
                        Log.d(TAG, "cursorQuantity " + cursorQuantity);
                        ShopifyTableUtility.updateQuantity(context, productId, variantId, cursorQuantity);
                        // Both notifications make the list rebind from the updated table, which
                        // also refreshes the Cart through populateSubViews.
                        notifyDataSetChanged();
                        notifyItemChanged(position);

                        final double eachItemPrice = Double.parseDouble(productVariant.getPrice());
                        // The line total is recomputed from the unit price, so for a price of
                        // 12.50 and a new quantity of 3 it shows 37.5 formatted.
                        final double totalPrice = eachItemPrice * cursorQuantity;

                        String variantItemPriceWithCurrency = Utility.moneyFormatter(totalPrice);
                        cartListRowHolder.qty.setText(Integer.toString(cursorQuantity));
                        cartListRowHolder.tvItemTotalPrice.setText(variantItemPriceWithCurrency);
                        cartListRowHolder.tvItemTotalPrice.setTextColor(context.getResources().getColor(R.color.Grey500));
                        cart.setVariantQuantity(productVariant, cursorQuantity);
                        cartInterface.onCartUpdated(cart);
                    }
                    else
                        {
                            cartInterface.onInternetDisconnect();
                        }
                    }
                });

            // Each tap lowers the stored quantity by one, but never below one.
            cartListRowHolder.decQty.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Utility.isConnectingToInternet(context)) {
                        cartInterface.showProgressBar();

                        Cursor current = ShopifyTableUtility.getSpecificCartData(context, productId, variantId);
                        int cursorQuantity = current.getInt(current.getColumnIndex("QUANTITY"));
                        current.close();

                        // At one the table is left unchanged, a toast explains why, and the
                        // progress indicator shown above is hidden again.
                        if(cursorQuantity == 1) {

                            cartListRowHolder.qty.setText(Integer.toString(cursorQuantity));

                            Toast.makeText(context, "Quantity can't be zero", Toast.LENGTH_SHORT).show();
                            cartInterface.hideProgressBar();
                        }
                        else if (cursorQuantity > (1)){
                            // For example, a stored quantity of 3 becomes 2; the Cart is then
                            // lowered by one to match.
                            cursorQuantity--;
                            Log.d(TAG, "cursorQuantity " + cursorQuantity);
                            ShopifyTableUtility.updateQuantity(context, productId, variantId, cursorQuantity);
                            notifyDataSetChanged();
                            notifyItemChanged(position);

                            final double eachItemPrice = Double.parseDouble(productVariant.getPrice());
                            final double totalPrice = eachItemPrice * cursorQuantity;

                            String variantItemPriceWithCurrency = Utility.moneyFormatter(totalPrice);
                            cartListRowHolder.qty.setText(Integer.toString(cursorQuantity));
                            cartListRowHolder.tvItemTotalPrice.setText(variantItemPriceWithCurrency);
                            cartListRowHolder.tvItemTotalPrice.setTextColor(context.getResources().getColor(R.color.Grey500));
                            // Lowers the variant's count in the Cart by one, matching the
                            // single-step decrement just written to the table.
                            cart.decrementVariant(productVariant);
                            cartInterface.onCartUpdated(cart);
                        }

                    }
                    else {
                        cartInterface.onInternetDisconnect();
                    }
                }
            });

            // A variant already in the wishlist is only removed from the cart; otherwise it is
            // moved to the wishlist and an "itemAddedToWish" broadcast is sent.
            cartListRowHolder.moveToWishList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    boolean isAlreadyAdded = ShopifyTableUtility.isAddedToWishList(context, productId, variantId);

                    if(isAlreadyAdded)
                    {
                        ShopifyTableUtility.removeFromCart(context, productId, variantId);
                        notifyDataSetChanged();
                        // Uses the position captured at bind time, which the captured IDs also
                        // belong to.
                        notifyItemRemoved(position);
                        Log.d(TAG, "remove the item from cart ");

                    }
                    else
                        {
                            ShopifyTableUtility.moveToWishList(context, productId, variantId);
                            notifyDataSetChanged();
                            notifyItemRemoved(position);
                            Log.d(TAG, "remove the item from cart ");

                            Intent itemAddedToWishIntent = new Intent("itemAddedToWish");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(itemAddedToWishIntent);
                        }

                    // Drop the variant from the cart entirely
                    cart.setVariantQuantity(productVariant, 1);
                    cart.decrementVariant(productVariant);
                    cartInterface.onCartUpdated(cart);

                    // Sent in both branches so listeners learn that the cart lost a row.
                    Intent itemRemovedCartIntent = new Intent("itemRemovedFromCart");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(itemRemovedCartIntent);
                }

            });

            // Deletes the row from the table, clears the variant from the Cart the same way as the
            // wishlist button, and broadcasts "itemRemovedFromCart".
            cartListRowHolder.removeFromCart.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    ShopifyTableUtility.removeFromCart(context, productId, variantId);
                    notifyDataSetChanged();
                    notifyItemRemoved(position);
                    Log.d(TAG, "remove the item from cart ");

                    cart.setVariantQuantity(productVariant, 1);
                    cart.decrementVariant(productVariant);
                    cartInterface.onCartUpdated(cart);

                    Intent itemRemovedCartIntent = new Intent("itemRemovedFromCart");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(itemRemovedCartIntent);
                }

            });

            // Tapping anywhere else on the row opens the details of the product fetched for this
            // bind.
            cartListRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchProductDetailsActivity(product);
                }
            });
    }
    catch (Exception e)
    {
        // Any failure while filling the row is only logged, so a partly filled row may remain.
        Log.d(TAG, "Exception: " + e);
    }
}


    private void launchProductDetailsActivity(Product product) {
        // Delegates to the application object, passing the hosting activity it will launch from.
        shopifyAppApplication.launchProductDetailsActivity(activity, product);
    }

    /**
     * Receives the tapped row's view, its adapter position and the cursor returned by getItem for
     * that position.
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, int position, Cursor cursor);
    }

    /**
     * Callbacks the hosting screen implements: progress display around quantity changes, cart
     * updates and the offline case.
     */
    public static interface CartInterface {
        void showProgressBar();

        void hideProgressBar();

        void onCartUpdated(Cart cart);

        void onInternetDisconnect();
    }

    /**
     * Looks up each child view once per inflated row so rebinding only sets values.
     */
    class CartListRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvItemVariantName;
        TextView tvItemProductPrice;
        TextView tvItemTotalPrice;
        TextView tvItemCompareAtPrice;
        TextView qty;
        SimpleDraweeView ivImage;
        Button moveToWishList;
        Button removeFromCart;
        ImageButton incQty;
        ImageButton decQty;

        CartListRowHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tvItemName);
            tvItemVariantName = (TextView)itemView.findViewById(R.id.tvItemVariantName);
            tvItemProductPrice = (TextView)itemView.findViewById(R.id.tvItemProductPrice);
            tvItemTotalPrice = (TextView)itemView.findViewById(R.id.tvItemTotalPrice);
            tvItemCompareAtPrice = (TextView)itemView.findViewById(R.id.tvItemCompareAtPrice);
            qty = (TextView)itemView.findViewById(R.id.qty);
            ivImage = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
            moveToWishList = (Button) itemView.findViewById(R.id.moveToWishList);
            removeFromCart = (Button) itemView.findViewById(R.id.removeFromCart);
            incQty = (ImageButton) itemView.findViewById(R.id.incQty);
            decQty = (ImageButton) itemView.findViewById(R.id.decQty);
        }
    }

    /**
     * Finds the tapped row's position in the list and passes it, with its cursor, to the
     * registered item listener, if one is set.
     */
    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            // Assumes the clicked view is a direct child of the RecyclerView.
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            int position = recyclerView.getChildLayoutPosition(view);
            // NO_POSITION is skipped, for example when the view is no longer laid out as a child
            // of the list.
            if (position != RecyclerView.NO_POSITION) {
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(view, position, cursor);
            }
        }
    }

    /**
     * Passing null turns off item-click reporting, since onClick checks for a listener first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
