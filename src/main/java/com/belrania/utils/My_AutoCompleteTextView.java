/*
 * An AutoCompleteTextView whose filter runs at any text length, including zero characters, so the
 * completion threshold never holds suggestions back.
 */
package com.belrania.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class My_AutoCompleteTextView extends AutoCompleteTextView {
    public My_AutoCompleteTextView(Context context) {
        super(context);
    }

    public My_AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public My_AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true bypasses the threshold check, so an empty query also reaches the
        // adapter's filter and can open the full list.
        return true;
    }

}
