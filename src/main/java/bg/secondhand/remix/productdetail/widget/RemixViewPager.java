/*
 * A ViewPager whose touch interception never lets an IllegalArgumentException from the base class
 * escape. During a fake drag it declines interception outright. When the base call throws, it logs
 * the event to Crashlytics and returns false, so the touch goes on to the children.
 */
package bg.secondhand.remix.productdetail.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.crashlytics.android.Crashlytics;

public class RemixViewPager extends ViewPager {

    public RemixViewPager(Context context) {
        super(context);
    }

    public RemixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isFakeDragging()) {
            return false;
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(new Exception("ViewPager IllegalArgumentException " + ev));
        }

        return false;
    }
}
