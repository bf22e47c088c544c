/*
 * Compares the installed app's version name with a version string from the server. It either
 * offers an update or shows the main activity's info pop-up. Because the check is plain string
 * equality, any difference counts: an installed "2.1" against a remote "2.0" still shows the
 * update dialog. The application context supplies strings and opens the market, while the activity
 * hosts the dialog.
 */
package bg.secondhand.remix.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import bg.secondhand.remix.R;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.Utils;

public class VersionUpdater {

    private MainActivity view;
    private Context context;

    public static final String MARKET_URL = "market://details";
    public static final String FULL_MARKET_URL = "https://play.google.com/store/apps/details";

    private String version;

    public VersionUpdater(MainActivity view, String version) {

        this.view = view;
        this.version = version;

        this.context = view.getApplicationContext();
    }

    public void check() {


        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String localVersion = packageInfo.versionName;

            // A null remote version makes equals false, so the update dialog is shown.
            if (!localVersion.equals(version)) {

                DialogUtils.showMessage(view,
                        context.getString(R.string.update_description),
                        context.getString(R.string.update_btn_now),
                        context.getString(R.string.update_btn_later),
                        new OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {

                                Utils.openMarket(context);
                            }
                        }
                );
            } else {
                view.showPopUpInfoMessage();
            }

        } catch (PackageManager.NameNotFoundException e) {

            // When the lookup fails, only the stack trace is printed and neither the dialog nor
            // the pop-up appears.
            e.printStackTrace();
        }
    }
}
