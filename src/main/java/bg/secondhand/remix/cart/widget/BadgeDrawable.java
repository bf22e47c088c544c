/*
 * Draws a count badge as two filled circles near the top-right corner with the count centred on
 * them in white text. setCount stores the string, decides whether anything is drawn and asks for a
 * redraw, and draw then reads that state together with the current bounds. A count longer than two
 * characters gets slightly larger circles and shows "99+" in place of the value.
 */
package bg.secondhand.remix.cart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import bg.secondhand.remix.R;
import bg.secondhand.remix.utils.FontUtils;

public class BadgeDrawable extends Drawable {

    private Paint mBadgePaint;
    private Paint mBadgeBorderPaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();
    private String mCount = "";
    /**
     * False until setCount receives something other than "0", so a newly built badge draws
     * nothing.
     */
    private boolean mWillDraw;

    public BadgeDrawable(Context context) {

        float textSize = context.getResources().getDimension(
                R.dimen.cart_badge_text_size);

        // Badge layer
        mBadgePaint = new Paint();
        mBadgePaint.setColor(ContextCompat.getColor(context.getApplicationContext(),
                R.color.colorAccent));
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        // Badge border layer
        mBadgeBorderPaint = new Paint();
        mBadgeBorderPaint.setColor(ContextCompat.getColor(context.getApplicationContext(),
                R.color.colorAccent));
        mBadgeBorderPaint.setAntiAlias(true);
        mBadgeBorderPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(FontUtils.getTypefaceCeraPro(context));
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;


        // The radius is a quarter of the larger side, and the centre is shifted right and up. For
        // 48x48 bounds this gives radius 12, centerX 48 - 12 - 1 + 5 = 40 and centerY 7. The
        // border circle, (int) 19.5 = 19, then reaches x 59, past the right edge. The values are
        // measured from the canvas origin, not from bounds.left or bounds.top.
        float radius = Math.max(width, height) / 2 / 2;
        float centerX = (width - radius - 1) + 5;
        float centerY = radius - 5;
        // The border circle is drawn first and the smaller badge circle over it. Each radius is
        // truncated to int, so with radius 12 they are 19 and 17.
        if (mCount.length() <= 2) {
            // Draw badge border
            canvas.drawCircle(centerX, centerY, (int) (radius + 7.5), mBadgeBorderPaint);
            // Draw badge
            canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), mBadgePaint);

        } else {
            // Draw badge border
            canvas.drawCircle(centerX, centerY, (int) (radius + 8.5), mBadgeBorderPaint);
            // Draw badge
            canvas.drawCircle(centerX, centerY, (int) (radius + 6.5), mBadgePaint);
        }
        // Draw the count
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        // The height comes from the measured bounds of mCount itself, even when "99+" is drawn.
        // Half of it is added to centerY because drawText's y is the baseline, and that places the
        // glyphs roughly centred vertically. CENTER alignment makes centerX the horizontal middle.
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        float textY = centerY + (textHeight / 2f);

        // For example, "100" has three characters and is shown as "99+".
        if (mCount.length() > 2) {
            canvas.drawText("99+", centerX, textY, mTextPaint);
        } else {
            canvas.drawText(mCount, centerX, textY, mTextPaint);
        }
    }

    /**
     * count must be non-null, because equalsIgnoreCase is called on it. Only the exact string "0"
     * hides the badge, so "00" or "" would still draw.
     */
    public void setCount(String count) {
        mCount = count;

        // Only draw a badge if there are products to be displayed in the cart.
        mWillDraw = !count.equalsIgnoreCase("0");

        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }
}
