/*
 * Edit-text preference whose dialog uses the full-name layout, with separate name and surname
 * fields.
 */
package bg.secondhand.remix.settings.view.dialog;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

import bg.secondhand.remix.R;

public class FullNameEditTextPreference extends EditTextPreference {

    public FullNameEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_preference_fullname);
    }
}
