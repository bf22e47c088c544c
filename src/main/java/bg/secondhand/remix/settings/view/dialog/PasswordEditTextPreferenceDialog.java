/*
 * Dialog fragment for changing the password preference, with fields for the old, new and repeated
 * password. onBindDialogView clears the fields on each bind. onStart replaces the positive
 * button's click handling with validation that keeps the dialog open and shows an error for bad
 * input. onDialogClosed stores the old and new password joined by the preference's line-break
 * separator, which PasswordEditTextPreference splits apart again in its getters.
 */
package bg.secondhand.remix.settings.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.EditTextPreferenceDialogFragmentCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.utils.DialogUtils;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class PasswordEditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText repeatPasswordEditText;

    public static PasswordEditTextPreferenceDialog newInstance(String key) {
        final PasswordEditTextPreferenceDialog
                fragment = new PasswordEditTextPreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    private PasswordEditTextPreference getPasswordPreference() {
        return (PasswordEditTextPreference) getPreference();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;

            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(getResources().getColor(R.color.textColorSecondary));

            // Setting a listener on the button itself replaces the dialog's default handling,
            // which would dismiss on every tap, so the dialog now closes only after validation
            // passes.
            final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(getResources().getColor(R.color.colorAccent));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String oldPassword = oldPasswordEditText.getText().toString().trim();
                    String newPassword = newPasswordEditText.getText().toString().trim();
                    String repeatPassword = repeatPasswordEditText.getText().toString().trim();

                    // These are the same checks in the same order as
                    // PasswordEditTextDialog.validate: empty fields first, then the password
                    // pattern on the new and repeated entries, then their equality. Only the first
                    // failure is shown.
                    if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
                        showValidationMessage(InvalidInputType.EMPTY_FIELD);
                    } else if (!Pattern.matches(AuthenticationUtils.PASSWORD_PATTERN, newPassword) || !Pattern.matches(AuthenticationUtils.PASSWORD_PATTERN, repeatPassword)) {
                        showValidationMessage(InvalidInputType.INVALID_PASSWORD_LENGTH);
                    } else if (!newPassword.equals(repeatPassword)) {
                        showValidationMessage(InvalidInputType.INVALID_PASSWORD_MATCH);
                    } else {
                        // The default positive handling was replaced, so the positive result is
                        // reported here directly before the dialog is dismissed.
                        onDialogClosed(true);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onBindDialogView(@NonNull final View view) {
        super.onBindDialogView(view);
        oldPasswordEditText = view.findViewById(android.R.id.edit);
        newPasswordEditText = view.findViewById(R.id.edit_new_password);
        repeatPasswordEditText = view.findViewById(R.id.edit_repeat_password);

        // The fields are cleared on every bind because the base class fills the first field with
        // the stored text, which holds both passwords.
        oldPasswordEditText.setText("");
        newPasswordEditText.setText("");
        repeatPasswordEditText.setText("");
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String[] passwords = new String[2];
            passwords[0] = oldPasswordEditText.getText().toString().trim();
            passwords[1] = newPasswordEditText.getText().toString().trim();

            getPasswordPreference();
            // Old and new are joined with a line break between them, so "abc123" and "xyz789"
            // become two lines of one value. The preference stores that value only if its change
            // listener accepts it.
            String value = StringUtils.join(passwords, PasswordEditTextPreference.PASSWORDS_SEPARATOR);
            if (getPasswordPreference().callChangeListener(value)) {
                getPasswordPreference().setText(value);
            }
        }
    }

    public void showValidationMessage(InvalidInputType message) {
        // The error is shown through the hosting activity, with the input type's name as its
        // message.
        DialogUtils.showErrorMessage(getActivity(), message.getName());
    }
}
