/*
 * Builds an alert dialog with fields for the old, new and repeated password, and checks them on
 * request. A caller shows the dialog, calls validate, and reads getOldPassword and getNewPassword
 * only if no exception was thrown. Both getters trim the same way validate does, so they return
 * exactly the values it checked.
 */
package bg.secondhand.remix.settings.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.settings.exceptions.PasswordValidationException;

import java.util.regex.Pattern;

public class PasswordEditTextDialog extends AlertDialog.Builder {

    private Context context;

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText repeatPasswordEditText;

    public PasswordEditTextDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setView(loadCustomView());
    }

    private View loadCustomView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_preference_password, null);

        oldPasswordEditText = dialogView.findViewById(android.R.id.edit);
        newPasswordEditText = dialogView.findViewById(R.id.edit_new_password);
        repeatPasswordEditText = dialogView.findViewById(R.id.edit_repeat_password);
        return dialogView;
    }

    /**
     * Checks run in a fixed order and the first failure wins. First comes any field that is empty
     * after trimming, so a blank-only entry counts as empty. Next, the new or repeated password
     * failing the shared password pattern, and last, a mismatch between them. The exception
     * message is the name of the matching input type.
     */
    public void validate() throws PasswordValidationException {
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();
        String repeatPassword = repeatPasswordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
            throw new PasswordValidationException(InvalidInputType.EMPTY_FIELD.getName());
        } else if (!Pattern.matches(AuthenticationUtils.PASSWORD_PATTERN, newPassword) || !Pattern.matches(AuthenticationUtils.PASSWORD_PATTERN, repeatPassword)) {
            throw new PasswordValidationException(InvalidInputType.INVALID_PASSWORD_LENGTH.getName());
        } else if (!newPassword.equals(repeatPassword)) {
            throw new PasswordValidationException(InvalidInputType.INVALID_PASSWORD_MATCH.getName());
        }
    }

    public String getOldPassword() {
        return oldPasswordEditText.getText().toString().trim();
    }

    public String getNewPassword() {
        return newPasswordEditText.getText().toString().trim();
    }
}
