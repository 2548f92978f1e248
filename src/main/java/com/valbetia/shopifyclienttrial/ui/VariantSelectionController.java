/*
 * Turns the first three product options into tappable rows; these are the same ROW_IDS rows that
 * ProductDetailsVariantOptionView fills. A tap lists the distinct values that the variants have
 * for that option, in variant order. A pick scans the variants that have that value and keeps the
 * one sharing the most option values with the current variant. That variant becomes current and is
 * passed to the listener.
 */
package com.valbetia.shopifyclienttrial.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.shopify.buy.model.Option;
import com.shopify.buy.model.OptionValue;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a value for each option: a tap on an option row lists the values that the
 * product's variants have for it, and a pick selects the variant with that value which keeps most
 * of the other chosen values. The listener is told of each selected variant.
 */
public class VariantSelectionController {

    public interface OnVariantSelectedListener {
        void onVariantSelected(ProductVariant variant);
    }

    private final Activity activity;
    private final Product product;
    /**
     * The current selection; selectValue scores candidates against it and then replaces it.
     */
    private ProductVariant variant;
    /**
     * May stay unset; selections are then made without any callback.
     */
    private OnVariantSelectedListener listener;

    public VariantSelectionController(Activity activity, ViewGroup viewGroup, Product product,
                                      ProductVariant variant, NumberFormat currencyFormat) {
        this.activity = activity;
        this.product = product;
        this.variant = variant;
        List<Option> options = product.getOptions();
        // Options past the number of rows get no click handler, so the first three at most can be
        // chosen.
        for (int i = 0; i < options.size() && i < ProductDetailsVariantOptionView.ROW_IDS.length; i++) {
            final Option option = options.get(i);
            viewGroup.findViewById(ProductDetailsVariantOptionView.ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showValues(option);
                }
            });
        }
    }

    public void setListener(OnVariantSelectedListener listener) {
        this.listener = listener;
    }

    private void showValues(final Option option) {
        final List<String> values = new ArrayList<>();
        for (ProductVariant candidate : product.getVariants()) {
            String value = valueOf(candidate, option.getId());
            // Keeps first-seen order and drops repeats, so variants S/Red, S/Blue and M/Red list
            // Size as S, M.
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(option.getName())
                .setItems(values.toArray(new String[values.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index maps back into the same values list that built the
                        // dialog items.
                        selectValue(option.getId(), values.get(which));
                    }
                })
                .show();
    }

    private void selectValue(long optionId, String value) {
        ProductVariant best = null;
        int bestMatches = -1;
        for (ProductVariant candidate : product.getVariants()) {
            // Only variants carrying the picked value for this option are candidates.
            if (!value.equals(valueOf(candidate, optionId))) {
                continue;
            }
            int matches = 0;
            for (OptionValue optionValue : candidate.getOptionValues()) {
                // Counts the candidate's values that equal the current variant's value for the
                // same option. Example: current M/Red and a pick of Blue gives M/Blue 1 and L/Blue
                // 0, so M/Blue wins.
                if (optionValue.getValue().equals(valueOf(variant, optionValue.getOptionId()))) {
                    matches++;
                }
            }
            // Strictly greater, so on a tie the variant that comes first in product order is kept.
            if (matches > bestMatches) {
                best = candidate;
                bestMatches = matches;
            }
        }
        variant = best;
        if (listener != null) {
            listener.onVariantSelected(variant);
        }
    }

    /**
     * Returns null when the variant has no value for the option, and such a value matches nothing
     * in selectValue's count.
     */
    private static String valueOf(ProductVariant variant, long optionId) {
        for (OptionValue optionValue : variant.getOptionValues()) {
            if (optionValue.getOptionId() == optionId) {
                return optionValue.getValue();
            }
        }
        return null;
    }
}
