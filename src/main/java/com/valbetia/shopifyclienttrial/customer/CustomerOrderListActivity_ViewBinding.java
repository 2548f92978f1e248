/*
 * Binds CustomerOrderListActivity's RecyclerView field to the order_list view by id and clears it
 * in unbind; construction must run on the UI thread with the layout already in place.
 */
package com.valbetia.shopifyclienttrial.customer;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valbetia.shopifyclienttrial.R;

public final class CustomerOrderListActivity_ViewBinding implements Unbinder {
  private CustomerOrderListActivity target;

  @UiThread
  public CustomerOrderListActivity_ViewBinding(CustomerOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerOrderListActivity_ViewBinding(CustomerOrderListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.order_list, "field 'orderListView'");
    // Throws if order_list is missing or is not a RecyclerView.
    target.orderListView = Utils.castView(view, R.id.order_list, "field 'orderListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CustomerOrderListActivity target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderListView = null;
  }
}
