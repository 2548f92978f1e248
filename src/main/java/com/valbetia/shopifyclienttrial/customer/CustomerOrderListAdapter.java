/*
 * Binds each order to a row: its name, a locale-formatted date, a formatted total and one text
 * line per line item. Views are inflated once per holder and looked up once in OrderRowHolder.
 * Binding then just fills those four TextViews from the order at the given position.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.valbetia.shopifyclienttrial.utils.Utility;
import com.shopify.buy.model.Order;
import com.shopify.buy.model.OrderLineItem;

import java.text.DateFormat;
import java.util.List;

/**
 * One row per order: its name, date, total and a line for each item bought.
 */
public class CustomerOrderListAdapter extends RecyclerView.Adapter<CustomerOrderListAdapter.OrderRowHolder> {

    private final LayoutInflater layoutInflater;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<Order> orders;

    public CustomerOrderListAdapter(Context context, List<Order> orders) {
        this.orders = orders;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderRowHolder(layoutInflater.inflate(R.layout.customer_order_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderRowHolder holder, int position) {
        Order order = orders.get(position);
        holder.tvOrderName.setText(order.getName());
        // Uses the default date style of the device's locale, so the date text changes with the
        // device language.
        holder.tvOrderDate.setText(DateFormat.getDateInstance().format(order.getProcessedAt()));
        // The total is read as a string, parsed to a double, and then passed to the app's money
        // formatter.
        holder.tvOrderTotal.setText(Utility.moneyFormatter(Double.parseDouble(order.getTotalPrice())));
        StringBuilder items = new StringBuilder();
        for (OrderLineItem item : order.getLineItems()) {
            // The newline goes only between entries, so two items give "Shirt x 2\nCap x 1" with
            // no trailing break.
            if (items.length() > 0) items.append("\n");
            items.append(item.getTitle()).append(" x ").append(item.getQuantity());
        }
        holder.tvOrderItems.setText(items);
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    /**
     * Holds the row's four TextViews so that onBindViewHolder does not repeat findViewById on each
     * bind.
     */
    class OrderRowHolder extends RecyclerView.ViewHolder {
        TextView tvOrderName, tvOrderDate, tvOrderTotal, tvOrderItems;

        OrderRowHolder(View itemView) {
            super(itemView);
            tvOrderName = (TextView) itemView.findViewById(R.id.tvOrderName);
            tvOrderDate = (TextView) itemView.findViewById(R.id.tvOrderDate);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tvOrderTotal);
            tvOrderItems = (TextView) itemView.findViewById(R.id.tvOrderItems);
        }
    }
}
