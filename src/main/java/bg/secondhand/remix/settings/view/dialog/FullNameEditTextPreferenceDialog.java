/*
 * Dialog fragment that edits a full-name preference as two fields and stores them back as one
 * space-joined value. newInstance passes the preference key and the current full name as
 * arguments, and onBindDialogView splits that name into the fields. onStart recolors the buttons
 * once the dialog is shown. onDialogClosed joins the fields and saves the result only when the
 * change listener accepts it.
 */
package bg.secondhand.remix.settings.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.EditTextPreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.EditText;

import bg.secondhand.remix.R;

public class FullNameEditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {

    private static final String NAME_SURNAME_SEPARATOR = " ";
    private static final String FULL_NAME_KEY = "key_full_name";

    private EditText nameEditText;
    private EditText surnameEditText;

    public static FullNameEditTextPreferenceDialog newInstance(String key, String fullName) {
        final FullNameEditTextPreferenceDialog
                fragment = new FullNameEditTextPreferenceDialog();
        final Bundle b = new Bundle(1);
        // ARG_KEY is the argument the base class reads to look up the preference, so getPreference
        // depends on it.
        b.putString(ARG_KEY, key);
        b.putString(FULL_NAME_KEY, fullName);
        fragment.setArguments(b);
        return fragment;
    }

    private EditTextPreference getEditTextPreference() {
        return (EditTextPreference) getPreference();
    }

    @Override
    public void onStart() {
        // Buttons are colored after super.onStart, which shows the dialog, because before that
        // getButton has no button to return.
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.colorAccent));

            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(getResources().getColor(R.color.textColorSecondary));
        }
    }

    @Override
    protected void onBindDialogView(@NonNull final View view) {
        super.onBindDialogView(view);
        nameEditText = view.findViewById(android.R.id.edit);
        surnameEditText = view.findViewById(R.id.edit_surname);

        Bundle b = getArguments();
        // Missing arguments or a missing name fall back to an empty string, which splits into one
        // empty part and leaves both fields empty.
        String fullName = b != null ? b.getString(FULL_NAME_KEY, "") : "";
        // Everything after the first space is the surname, so a name of more parts stays whole.
        String[] nameSurname = fullName.split(NAME_SURNAME_SEPARATOR, 2);

        if (nameSurname.length > 0) {
            nameEditText.setText(nameSurname[0]);
            nameEditText.setSelection(nameEditText.getText().length());
            surnameEditText.setText(nameSurname.length > 1 ? nameSurname[1] : "");
            surnameEditText.setSelection(surnameEditText.getText().length());
        } else {
            nameEditText.setText("");
            surnameEditText.setText("");
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A negative result changes nothing. A positive one joins the fields with one space, so
        // "Ann" and "Lee" give "Ann Lee", and the preference keeps it only if its change listener
        // returns true.
        if (positiveResult) {
            String value = nameEditText.getText().toString() + NAME_SURNAME_SEPARATOR + surnameEditText.getText().toString();
            if (getEditTextPreference().callChangeListener(value)) {
                getEditTextPreference().setText(value);
            }
        }
    }
}
