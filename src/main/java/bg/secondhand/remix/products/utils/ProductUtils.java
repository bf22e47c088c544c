/*
 * Turns a remaining time in seconds into a count of its largest whole unit with a singular or
 * plural label, truncating the remainder. For example, 7200 gives 2 hours, and 5400 gives 1 hour
 * with the singular label.
 */
package bg.secondhand.remix.products.utils;

import android.content.Context;

import bg.secondhand.remix.R;

public class ProductUtils {

    private static final int SECONDS_IN_MINUTE = 60;
    private static final int SECONDS_IN_HOUR = 60 * SECONDS_IN_MINUTE;
    private static final int SECONDS_IN_DAY = 24 * SECONDS_IN_HOUR;

    public static String getFormattedCampaignTime(long time, Context context, boolean isUpper) {
        String data;
        // Anything under 60 seconds, including zero or a negative value, yields an empty string.
        if (time < SECONDS_IN_MINUTE) {
            data = "";   //less than a minute remain
        } else if (time < SECONDS_IN_HOUR) {
            //less than an hour remain
            int minutes = (int) time / SECONDS_IN_MINUTE;
            String minuteText = (minutes == 1) ? context.getString(R.string.product_details_campaign_minute) :
                    context.getString(R.string.product_details_campaign_minutes);
            data = String.valueOf(minutes).concat(" ").concat(minuteText);
        } else if (time < SECONDS_IN_DAY) {
            //less than a day remain
            int hours = (int) time / SECONDS_IN_HOUR;
            String hourText = (hours == 1) ? context.getString(R.string.product_details_campaign_hour) :
                    context.getString(R.string.product_details_campaign_hours);
            data = String.valueOf(hours).concat(" ").concat(hourText);
        } else {
            //more than a day remain
            int days = (int) time / SECONDS_IN_DAY;
            // 90000 seconds is 1 day plus 3600 s; integer division gives 1, so the singular label
            // is used.
            String dayText = (days == 1) ? context.getString(R.string.product_details_campaign_day) :
                    context.getString(R.string.product_details_campaign_days);
            data = String.valueOf(days).concat(" ").concat(dayText);
        }
        // toUpperCase() without arguments uses the default locale.
        return isUpper ? data.toUpperCase() : data;
    }
}
