/*
 * Shows an informational dialog whose HTML text may contain links; clicking a link closes the
 * dialog and, for two recognised link targets, opens the matching screen. The dialog on screen is
 * kept in one static field so the link handler can reach and dismiss it.
 */
package bg.secondhand.remix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.navigation.NavigationCenter;
import bg.secondhand.remix.navigation.NavigationTarget;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class OutletDetailPopups {

    private static Dialog popUpDialog;

    public static void showPopup(Context context) {
       String noCampaignsText = context.getResources().getString(R.string.product_details_outlet_no_campaigns);

        popupStyling(context, noCampaignsText);
    }

    public static void popupStyling(Context context, String text) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        adb.setView(textView);
        final int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.red_price_detail_popup_side);
        // Parsed as HTML so the text can carry anchors, whose clicks linkifyHtml below takes over.
        textView.setText(Html.fromHtml(text));
        textView.setTypeface(FontUtils.getTypefaceCeraPro(context));
        textView.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, 0);
        textView.setTextSize(13);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        adb.setPositiveButton(context.getResources().getString(R.string.general_error_button), (dialog, which) -> dialog.dismiss());

        // Returning true consumes every click, so any link other than the two named ones only
        // closes the dialog.
        BetterLinkMovementMethod.linkifyHtml(textView).setOnLinkClickListener((tv, url) -> {
            if(OutletDetailPopups.popUpDialog != null){
                OutletDetailPopups.popUpDialog.dismiss();
                OutletDetailPopups.popUpDialog = null;
            }

             if(url.equals("falling-prices")){
                // The context is cast to Activity here, so callers must pass an Activity for these
                // links to work.
                NavigationCenter.getInstance().onNavigate((Activity) context, NavigationTarget.HOW_IT_WORKS);
            }else if(url.equals("promotion")){
                 NavigationCenter.getInstance().onNavigate((Activity) context, NavigationTarget.PROMOTION);
             }

            return true;
        });

        // Assigned before show() so a link clicked at any time finds the dialog to dismiss.
        OutletDetailPopups.popUpDialog = adb.create();
        // However it closes, the dialog is no longer held, so its activity is not kept reachable.
        OutletDetailPopups.popUpDialog.setOnDismissListener(dialog -> {
            // The identity check keeps a newer popup's reference when an older dialog is dismissed
            // after being replaced.
            if (OutletDetailPopups.popUpDialog == dialog) {
                OutletDetailPopups.popUpDialog = null;
            }
        });
        OutletDetailPopups.popUpDialog.show();
    }
}
