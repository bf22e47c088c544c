package bg.secondhand.remix.products.utils;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one price row (a key label and its price) inside a product item, so ProductRedPrices
 * can fill list rows, cart rows and the detail page the same way.
 */
public class ProductPriceRow {

    private LinearLayout holder;
    private TextView key;
    private TextView value;

    public ProductPriceRow(LinearLayout holder, TextView key, TextView value) {
        this.holder = holder;
        this.key = key;
        this.value = value;
    }

    /**
     * The layout holding both labels; hiding it hides the whole row.
     */
    public LinearLayout getHolder() {
        return holder;
    }

    public TextView getKey() {
        return key;
    }

    public TextView getValue() {
        return value;
    }
}
