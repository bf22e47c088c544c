/*
 * Shows AlertDialogs on an Activity: error messages with string-resource titles, plain messages,
 * two-button confirmations and a notice that cannot be dismissed by the user. Each path returns
 * null without showing anything when the activity is null or finishing, so callers that keep the
 * returned dialog must handle null. When no click listener is given, the positive button only
 * dismisses the dialog.
 */
package bg.secondhand.remix.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import bg.secondhand.remix.R;

public class DialogUtils {

    /**
     * Both the title and the message come from string resources; a null activity is ignored before
     * any resource lookup.
     */
    public static void showGeneralErrorMessage(Activity context) {
        if (context == null) {
            return;
        }
        showMessage(context, context.getString(R.string.general_error_title), context.getString(R.string.general_error_message), null);
    }

    public static void showErrorMessage(Activity context, String message) {
        if (context == null) {
            return;
        }
        showMessage(context, context.getString(R.string.auth_dialog_title), message, null);

    }

    /**
     * Same as the two-argument form, but returns the shown dialog, or null when nothing was shown,
     * and runs the listener on the positive button.
     */
    public static AlertDialog showErrorMessage(Activity context, String message, DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        return showMessage(context, context.getString(R.string.auth_dialog_title), message, listener);
    }

    public static void showMessage(Activity context, String message, DialogInterface.OnClickListener listener) {
        showMessage(context, null, message, listener);
    }

    /**
     * The cancel listener is attached after the dialog is shown, and only if one was shown; it
     * fires on back press or an outside touch, not on the positive button.
     */
    public static void showMessage(Activity context, String message, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = showMessage(context, null, message, listener);
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }

    /**
     * Shared builder behind every titled and untitled message; it also guards against a finishing
     * activity, which the public wrappers do not check.
     */
    private static AlertDialog showMessage(Activity context, String title, String message, DialogInterface.OnClickListener listener) {
        if (context == null || context.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null or empty title leaves the dialog untitled, which is what the untitled overloads
        // rely on by passing null.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setPositiveButton(R.string.general_error_button, listener == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : listener);
        final AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    public static AlertDialog showMessage(Activity context, String message, String okText, String cancelText, DialogInterface.OnClickListener okListener) {
        if (context == null || context.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(okText, okListener == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : okListener);
        // The negative button always only dismisses and reports nothing back to the caller.
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    public static AlertDialog showNonCancableDialog(Activity context, String message) {
        if (context == null || context.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // With no buttons and no cancelling, only code that holds the returned dialog can close
        // it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Shown before the message view is looked up, because that view exists only once the
        // dialog is shown; the message is then centred.
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

        return dialog;
    }

}
