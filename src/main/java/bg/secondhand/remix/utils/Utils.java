/*
 * Collects static helpers for views, toasts, lenient number parsing, unit conversion and prices,
 * several of which read settings or stored dates through PreferenceUtils. The two daily checks
 * both read and update a stored date, so each returns true at most once per calendar day.
 */
package bg.secondhand.remix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import bg.secondhand.remix.R;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.cart.widget.BadgeDrawable;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static String POP_UP_INFO_MESSAGE;

    /**
     * Hides the soft keyboard.
     *
     * @param activity of the container - used to get the focused view to associate with the keyboard.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) { // avoid possible crash NPE
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        // With no focused view there is no window token to pass, so the keyboard is left as is.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSimpleToastMessage(Context context, int resId) {
        showSimpleToastMessage(context, context.getString(resId));
    }

    public static void showSimpleToastMessage(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public static float getFloatValue(String value) {
        float floatValue = 0;

        try {
            // Unparsable text yields 0, e.g. "12,5" gives 0 since a comma is not a decimal point.
            floatValue = Float.valueOf(value);
        } catch (NumberFormatException ex) {

        }
        return floatValue;
    }

    public static int getIntValue(String intValue) {
        int value = 0;

        try {
            // Integer.valueOf throws NumberFormatException for null as well as for text like
            // "3.0", so both return 0.
            value = Integer.valueOf(intValue);
        } catch (NumberFormatException ex) {

        }
        return value;
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp at 480 dpi gives 30 px;
        // convertPixelsToDp divides by the same factor.
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    public static String getFormattedCurrency() {
        // The leading space separates number and symbol, e.g. formatPrice("12.50") with "€" gives
        // "12.50 €".
        return " " + PreferenceUtils.get().getAppCurrencySymbol();
    }

    public static void setBadgeCount(Context context, LayerDrawable icon) {
        if (icon == null) {
            return;
        }
        BadgeDrawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        // Reusing an existing badge layer avoids allocating a new drawable on each refresh.
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(CartManager.getInstance().getCartItemsCount());
        // mutate() gives this icon its own state, so replacing the layer does not change other
        // drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public static boolean isFirstLauchForToday() {
        // Day, month and year digits without separators, so equal strings mean the same calendar
        // day.
        String todayDate = new SimpleDateFormat("ddMMyyyy").format(new Date()).toString();

        // If the stored date equals today it returns false; otherwise it records today first, so
        // only the first caller of the day sees true.
        if (PreferenceUtils.get().getAppLastLaunchDate() != null&&PreferenceUtils.get().getAppLastLaunchDate().equals(todayDate))
            return false;
        else
            PreferenceUtils.get().updateAppLastLaunchDate(todayDate);
        return true;
    }

    public static boolean hasActivePopupForToday() {
        String todayDate = new SimpleDateFormat("ddMMyyyy").format(new Date()).toString();
        if ((PreferenceUtils.get().getAppLastPopupDate() != null) && PreferenceUtils.get().getAppLastPopupDate().equals(todayDate))
            return false;
        // Same pattern as isFirstLauchForToday but with its own stored date, so the two daily
        // checks do not affect each other.
        PreferenceUtils.get().updateAppLastPopupDate(todayDate);
        return true;
    }

    public static void logCustomException(String message) {
        Crashlytics.logException(new Exception(message));
    }

    public static int dpToPx(int dp) {
        // Uses system display metrics rather than a context's and truncates, e.g. 5 dp at density
        // 2.625 gives 13 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }


    public static void blackFridayPromo(TextView priceTextView) {
        priceTextView.setBackgroundResource(R.drawable.black_friday_price_bg);
        priceTextView.setTextColor(Color.WHITE);
        priceTextView.setPadding(Utils.dpToPx(5), 0, Utils.dpToPx(27), 0);
    }

    public static String formatPrice(String price) {
        return price + Utils.getFormattedCurrency();
    }

    public static String getTimeStamp() {
        return Long.valueOf(System.currentTimeMillis() / 1000).toString();
    }

    public static void openMarket(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // The market scheme opens the store app; if no activity handles it, the store web page
            // opens instead, and NEW_TASK allows a non-activity context.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean isTablet(Context context) {
        // Read from a boolean resource, so it follows whichever resource qualifier matches the
        // device.
        return context.getResources().getBoolean(R.bool.isTablet);
    }
}
