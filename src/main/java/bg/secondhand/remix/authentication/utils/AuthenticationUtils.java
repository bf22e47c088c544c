/*
 * Starts the authentication screen in a given mode and shows the dialogs that lead to it. The
 * prompt dialog's login and register buttons call openAuthenticationActivityForResult, which falls
 * back to a plain start when the request code is NONE_REQUEST_CODE. Otherwise the result goes to
 * the caller's fragment or, with no fragment, to the activity. Every start path puts the mode
 * under AUTH_MODE_INTENT_EXTRA, and for registration also adds AUTH_MODE_NOT_REFRESH, which
 * AuthenticationActivity reads in onStart.
 */
package bg.secondhand.remix.authentication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.utils.DialogUtils;

public class AuthenticationUtils {

    /**
     * Intent key for the mode; AuthenticationActivity uses login mode when this key is absent.
     */
    public static final String AUTH_MODE_INTENT_EXTRA = "authentication_mode";
    /**
     * Used as an intent key, not as a mode value: AuthenticationActivity only checks that the key
     * is present, so the stored value 1 has no effect.
     */
    public static final String AUTH_MODE_NOT_REFRESH = "authentication_mode_not_refresh";
    public static final String AUTH_MODE_LOGIN = "authentication_mode_login";
    public static final String AUTH_MODE_REGISTER = "authentication_mode_register";
    public static final String AUTH_MODE_RESET_PASSWORD = "authentication_mode_reset_password";

    public static final String EMAIL_PATTERN =
            "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}" +
                    "[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$";
    /**
     * This is a length check only: any 6 to 40 characters other than line breaks, so "abcdef"
     * passes and "abcde" fails.
     */
    public static final String PASSWORD_PATTERN = "^.{6,40}$";

    /**
     * Shorthand with no fragment and NONE_REQUEST_CODE, so either button just starts the screen
     * and no result comes back.
     */
    public static void showAuthenticationDialog(final Activity context, int messageResId) {
        showAuthenticationDialog(context, null, messageResId, AuthenticationActivity.NONE_REQUEST_CODE);
    }

    /**
     * fragment may be null; it decides where the result for requestCode is delivered.
     */
    public static void showAuthenticationDialog(final Activity context, final Fragment
            fragment, int messageResId, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.auth_dialog_title)
               .setMessage(messageResId);

        // Login sits on the negative button and register on the positive one; both pass on the
        // same fragment and request code.
        builder.setNegativeButton(R.string.auth_dialog_login, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAuthenticationActivityForResult(context, fragment, AUTH_MODE_LOGIN, requestCode);
            }
        });

        builder.setPositiveButton(R.string.auth_dialog_register, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAuthenticationActivityForResult(context, fragment, AUTH_MODE_REGISTER, requestCode);
            }
        });

        builder.setNeutralButton(R.string.auth_dialog_cancel, new DialogInterface.OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the dialog from DialogUtils so the caller can keep or dismiss it; confirming starts
     * a login screen without waiting for a result.
     */
    public static AlertDialog showExpiredTokenDialog(final Activity context) {
        return DialogUtils.showErrorMessage(context, context.getString(R.string.auth_dialog_message_expired_session),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAuthenticationActivity(context, AUTH_MODE_LOGIN);
                    }
                });
    }

    /**
     * mode must not be null, because equals is called on it.
     */
    public static void openAuthenticationActivity(Context context, String mode) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(AUTH_MODE_INTENT_EXTRA, mode);
        // Marks registration so AuthenticationActivity does not rebuild its fragment on later
        // onStart calls, which would replace the form the user is filling in.
        if (mode.equals(AUTH_MODE_REGISTER)) {
            intent.putExtra(AUTH_MODE_NOT_REFRESH, 1);
        }
        context.startActivity(intent);
    }

    public static void openAuthenticationActivityForResult(Activity context, Fragment fragment,
                                                           String mode, int requestCode) {
        if (AuthenticationActivity.NONE_REQUEST_CODE == requestCode) {
            // If no activity result expected just open
            openAuthenticationActivity(context, mode);
        } else {
            // Uses the same extras as openAuthenticationActivity, so the screen behaves the same
            // whether or not a result is expected.
            Intent intent = new Intent(context, AuthenticationActivity.class);
            intent.putExtra(AUTH_MODE_INTENT_EXTRA, mode);
            if (mode.equals(AUTH_MODE_REGISTER)) {
                intent.putExtra(AUTH_MODE_NOT_REFRESH, 1);
            }
            // Starting from the fragment sends the result to that fragment's onActivityResult
            // instead of only to the host activity's.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                context.startActivityForResult(intent, requestCode);
            }
        }
    }
}
