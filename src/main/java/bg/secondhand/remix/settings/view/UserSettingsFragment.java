/*
 * Shows the user's profile settings as a preference screen, copies edits into an in-memory
 * UserData, and passes loading and logout to a UserSettingsPresenter. The preferences are inflated
 * in onCreatePreferences and the presenter is created in onActivityCreated. onResume registers
 * this fragment as a shared-preference listener and asks the presenter to load data, and the
 * presenter calls back through showUserData. From then on, preference changes are mirrored into
 * the stored UserData until onPause unregisters the listener. The custom name and password
 * preferences open their own dialog fragments, which are targeted back at this fragment.
 */
package bg.secondhand.remix.settings.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.settings.events.SetProgressEvent;
import bg.secondhand.remix.settings.presenter.UserSettingsPresenter;
import bg.secondhand.remix.settings.view.dialog.FullNameEditTextPreference;
import bg.secondhand.remix.settings.view.dialog.FullNameEditTextPreferenceDialog;
import bg.secondhand.remix.settings.view.dialog.PasswordEditTextPreference;
import bg.secondhand.remix.settings.view.dialog.PasswordEditTextPreferenceDialog;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import org.greenrobot.eventbus.EventBus;

public class UserSettingsFragment extends PreferenceFragmentCompat implements UserSettingsView,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This is the tag PreferenceFragmentCompat uses for its own dialogs, so the duplicate check in
     * onDisplayPreferenceDialog also catches dialogs shown by the base class.
     */
    private static final String DIALOG_FRAGMENT_TAG =
            "android.support.v7.preference.PreferenceFragment.DIALOG";

    private FullNameEditTextPreference namePreference;
    private PasswordEditTextPreference passwordPreference;

    private MySwitchPreference emailDealsTerms;
    private MySwitchPreference phoneDealsTerms;

    private UserSettingsPresenter presenter;
    /**
     * Stays null until showUserData receives non-null data, and both the change listener and the
     * name dialog depend on it.
     */
    private UserData userData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The logout listener set in onCreatePreferences reads the presenter only when it is
        // clicked, so it uses the instance created here.
        presenter = new UserSettingsPresenter(ServiceFactory.createRemixService(), this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.user_preferences, rootKey);

        // These casts require user_preferences to declare each key with a matching class. A wrong
        // class throws ClassCastException, and a missing key yields null.
        namePreference = (FullNameEditTextPreference) findPreference("name_preference");
        emailDealsTerms = (MySwitchPreference) findPreference("email_deals_terms");
        phoneDealsTerms = (MySwitchPreference) findPreference("phone_deals_terms");
        passwordPreference = (PasswordEditTextPreference) findPreference("password_preference");

        Preference log = findPreference("logout_preference");
        log.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                presenter.logoutUser();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The email title is refreshed from PreferenceUtils on every resume, not taken from the
        // loaded UserData.
        findPreference("email_preference").setTitle(PreferenceUtils.get().getUserEmail());
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // The listener is registered before loading, so switch changes made by showUserData are
        // also delivered to onSharedPreferenceChanged.
        presenter.loadData();
    }

    @Override
    public void setPresenter(UserSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUserData(UserData userData) {
        if (userData == null) {
            return;
        }
        this.userData = userData;
        namePreference.setSummary(userData.getFullName());
        // The switch is inverted from the flag, so declined email terms (true) show as an
        // unchecked switch. Because userData is assigned first, the change event from setChecked
        // writes the same value back into it.
        emailDealsTerms.setChecked(!userData.isDeclineEmailTerms());
        phoneDealsTerms.setChecked(!userData.isDeclinePhoneTerms());
    }

    @Override
    public void showUserDataUpdated() {
        // The summary is taken from the text the name preference now holds, and the user is then
        // identified again with the updated userData.
        namePreference.setSummary(namePreference.getText());
        SegmentUtil.identifyUser(userData);
    }

    @Override
    public void clearUserData() {
        getActivity().finish();
    }

    @Override public void onSharedPreferenceChanged(
            final SharedPreferences sharedPreferences, final String key) {

        // Changes that arrive before any data has loaded are ignored, because there is no object
        // to copy them into.
        if (userData == null) {
            return;
        }

        // Keys are compared ignoring case. A password key matches but changes nothing, and any
        // other key is ignored.
        if (key.equalsIgnoreCase(namePreference.getKey())) {
            userData.setFullName(namePreference.getText());
        } else if (key.equalsIgnoreCase(passwordPreference.getKey())) {
            // Password changes are not stored in the user data
        } else if (key.equalsIgnoreCase(emailDealsTerms.getKey())) {
            userData.setDeclineEmailTerms(!emailDealsTerms.isChecked());
        } else if (key.equalsIgnoreCase(phoneDealsTerms.getKey())) {
            userData.setDeclinePhoneTerms(!phoneDealsTerms.isChecked());
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        final DialogFragment f;

        // If a tagged dialog is already showing, the method returns, so repeated taps cannot stack
        // dialogs.
        if (getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }

        // The name dialog is built only after userData has loaded, and it is seeded with the
        // stored full name. Otherwise the preference falls through to the base implementation.
        if (preference instanceof FullNameEditTextPreference && userData != null) {
            f = FullNameEditTextPreferenceDialog.newInstance(
                    preference.getKey(),
                    userData.getFullName());
        } else if (preference instanceof PasswordEditTextPreference) {
            f = PasswordEditTextPreferenceDialog.newInstance(
                    preference.getKey());
        } else {
            f = null;
            super.onDisplayPreferenceDialog(preference);
        }

        if (f != null) {
            // The target fragment lets the shown dialog reach back to this fragment, and the
            // shared tag is what the check above looks for.
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Progress is posted as a SetProgressEvent on the default EventBus, not drawn here, so
        // whichever subscriber listens decides how to show it.
        EventBus.getDefault().post(new SetProgressEvent(active));
    }

    @Override
    public void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(getActivity(), message);
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(getActivity());
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is currently added to an activity.
        return isAdded();
    }
}
