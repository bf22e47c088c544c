/*
 * Makes every link that Linkify finds in a TextView clickable through BetterLinkMovementMethod,
 * and sends any click to the one given navigation target rather than to the link's own address.
 */
package bg.secondhand.remix.utils;

import android.app.Activity;
import android.text.util.Linkify;
import android.widget.TextView;

import bg.secondhand.remix.navigation.NavigationCenter;
import bg.secondhand.remix.navigation.NavigationTarget;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class BetterLinkUtil {

  public static void setUrlLink(final Activity context, TextView into, NavigationTarget target) {
    // Returning true marks the click as handled, so the link's default opening does not run; the
    // clicked view and text are ignored.
    BetterLinkMovementMethod.linkify(Linkify.ALL, into).setOnLinkClickListener((bettersTextView, s) -> {
      NavigationCenter.getInstance().onNavigate(context, target);
      return true;
    });
  }
}
