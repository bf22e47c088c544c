/*
 * A text view that also stores one boolean flag marking its price as a starting price. The flag
 * defaults to false and is only stored and read back here, so setting it does not change how the
 * text is drawn.
 */
package bg.secondhand.remix.products.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PriceTextView extends AppCompatTextView {

    private boolean startingPrice = false;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(boolean startingPrice) {
        this.startingPrice = startingPrice;
    }

}
