package bg.secondhand.remix.settings.view.dialog;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

import bg.secondhand.remix.R;

import org.apache.commons.lang3.StringUtils;

public class PasswordEditTextPreference extends EditTextPreference {

    // The stored text holds the old and the new password joined by this separator, a line break,
    // which the password pattern ^.{6,40}$ keeps out of a password (a space it lets in).
    public static final String PASSWORDS_SEPARATOR = "\n";

    public PasswordEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_preference_password);
    }

    public String getOldPassword() {
        String[] passwords = StringUtils.split(getText(), PASSWORDS_SEPARATOR);
        return passwords.length > 0 ? passwords[0] : "";
    }

    public String getNewPassword() {
        String[] passwords = StringUtils.split(getText(), PASSWORDS_SEPARATOR);
        return passwords.length > 1 ? passwords[1] : "";
    }
}
