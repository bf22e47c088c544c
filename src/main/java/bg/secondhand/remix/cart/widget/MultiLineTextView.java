package bg.secondhand.remix.cart.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * Cart row status label that wraps onto as many lines as its text needs. When measured with a
 * wrap_content height (e.g. beside the timer in a RelativeLayout) it is made tall enough for every
 * laid-out line, so a wrapped second line is never cut off.
 */
public class MultiLineTextView extends AppCompatTextView {

    public MultiLineTextView(Context context) {
        super(context);
        init();
    }

    public MultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(false);
        setHorizontallyScrolling(false);
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        Layout layout = getLayout();
        if (layout == null || heightMode == MeasureSpec.EXACTLY) {
            return;
        }
        int neededHeight = layout.getLineTop(layout.getLineCount())
                + getCompoundPaddingTop() + getCompoundPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            neededHeight = Math.min(neededHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
        if (neededHeight > getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), neededHeight);
        }
    }
}
