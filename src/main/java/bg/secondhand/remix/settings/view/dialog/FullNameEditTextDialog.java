/*
 * Builds an alert dialog whose custom view holds a message and separate first-name and surname
 * fields, filled from the user's stored full name. The constructor inflates the layout before
 * filling it, because the field references are only set during inflation. getFullName then reads
 * the fields' current text back as one string.
 */
package bg.secondhand.remix.settings.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.UserData;

public class FullNameEditTextDialog extends AlertDialog.Builder {

    private static final String NAME_SURNAME_SEPARATOR = " ";

    private EditText firstName;
    private EditText lastName;
    private TextView infoText;
    private Context context;

    public FullNameEditTextDialog(@NonNull Context context, UserData userData) {
        super(context);
        this.context = context;
        setView(loadCustomView());
        loadFullname(userData);
    }

    private View loadCustomView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_preference_fullname, null);

        infoText = dialogView.findViewById(R.id.message);
        firstName = dialogView.findViewById(R.id.edit);
        lastName = dialogView.findViewById(R.id.edit_surname);
        return dialogView;
    }

    /**
     * Splitting with limit 2 cuts at the first space only, so "Ann Marie Smith" gives "Ann" and
     * "Marie Smith". Each field's cursor is then placed at the end of its text.
     */
    private void loadFullname(UserData userData) {
        // Everything after the first space is the surname, so a name of more parts stays whole.
        String[] nameSurname = userData.getFullName().split(NAME_SURNAME_SEPARATOR, 2);
        infoText.setText(R.string.user_settings_fullname_message);

        if (nameSurname.length > 0) {
            firstName.setText(nameSurname[0]);
            firstName.setSelection(firstName.getText().length());
            lastName.setText(nameSurname.length > 1 ? nameSurname[1] : "");
            lastName.setSelection(lastName.getText().length());
        } else {
            firstName.setText("");
            lastName.setText("");
        }
    }

    /**
     * The space is always added, so an empty surname yields "Ann ", which loadFullname would split
     * back into "Ann" and an empty surname.
     */
    public String getFullName() {
        return firstName.getText() + NAME_SURNAME_SEPARATOR + lastName.getText();
    }
}
