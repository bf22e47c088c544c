/*
 * Password-reset screen: it binds an email field and button, builds a ResetPasswordPresenter once
 * the activity exists, and sends the typed email to it on each button click. The presenter answers
 * through ResetPasswordView. Validation problems and errors show error dialogs. Info messages show
 * a dialog whose button finishes the hosting activity.
 */
package bg.secondhand.remix.authentication.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.presenter.ResetPasswordPresenter;
import bg.secondhand.remix.authentication.utils.InvalidInputType;
import bg.secondhand.remix.base.BaseFragment;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ResetPasswordFragment extends BaseFragment implements ResetPasswordView {

    @BindView(R.id.reset_password_email_input)
    EditText   emailInput;

    @BindView(R.id.reset_password_button) TextView resetPasswordButton;

    /**
     * Created in onActivityCreated or supplied through setPresenter; resetPassword needs it to be
     * set before the button is tapped.
     */
    private ResetPasswordPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; binding
        // must follow inflation so the fields are filled.
        View view = inflater.inflate(R.layout.fragment_reset_password,
                container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after the view and its bindings exist, with the remixService from
        // BaseFragment.
        presenter = new ResetPasswordPresenter(remixService, this);
    }

    @Override
    public void setPresenter(ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @OnClick(R.id.reset_password_button)
    public void resetPassword() {
        Utils.hideSoftKeyboard(getActivity());
        presenter.resetPassword(emailInput.getText().toString());
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showValidationMessage(InvalidInputType invalidInputType) {
        // The input type's name is used as the error dialog text.
        showErrorMessage(invalidInputType.getName());
    }

    @Override
    public void showInfo(String message) {
        // Closing the info dialog ends the activity, so an info message also ends the reset flow.
        DialogUtils.showMessage(getActivity(), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the fragment has been detached by the time the button is pressed, getActivity
                // returns null and nothing is finished.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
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
        return isAdded();
    }
}
