package com.valbetia.shopifyclienttrial.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;
import com.shopify.buy.model.OptionValue;

/**
 * One of the three option rows of product_details_variant_info: an option's name and the value
 * that the selected variant has. Rows past the product's options are hidden.
 */
public class ProductDetailsVariantOptionView {

    /**
     * The rows in order; VariantSelectionController makes the same rows open their choices.
     */
    static final int[] ROW_IDS = {R.id.variant_option_1, R.id.variant_option_2, R.id.variant_option_3};

    private final View row;
    private final TextView optionName, optionValue;
    private final Resources res;

    public ProductDetailsVariantOptionView(ViewGroup viewGroup, int index, Resources res) {
        this.res = res;
        row = viewGroup.findViewById(ROW_IDS[index]);
        optionName = (TextView) row.findViewById(R.id.option_name);
        optionValue = (TextView) row.findViewById(R.id.option_value);
    }

    public void hide() {
        row.setVisibility(View.GONE);
    }

    public void setTheme() {
        optionName.setTextColor(res.getColor(R.color.Grey500));
        optionValue.setTextColor(res.getColor(R.color.black));
    }

    public void setOptionValue(OptionValue value) {
        optionName.setText(value.getName());
        optionValue.setText(value.getValue());
    }
}
