/*
 * Binds the reset screen's email field and button, and routes debounced button clicks to
 * resetPassword. unbind clears both fields and the listener, and it may be called only once.
 */
package bg.secondhand.remix.authentication.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class ResetPasswordFragment_ViewBinding<T extends ResetPasswordFragment> implements Unbinder {
  protected T target;

  /**
   * Reset button, kept so unbind can remove its click listener.
   */
  private View view2131362094;

  public ResetPasswordFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.emailInput = finder.findRequiredViewAsType(source, R.id.reset_password_email_input, "field 'emailInput'", EditText.class);
    view = finder.findRequiredView(source, R.id.reset_password_button, "field 'resetPasswordButton' and method 'resetPassword'");
    target.resetPasswordButton = finder.castView(view, R.id.reset_password_button, "field 'resetPasswordButton'", TextView.class);
    view2131362094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Prevents a second unbind, since the stored view reference is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailInput = null;
    target.resetPasswordButton = null;

    view2131362094.setOnClickListener(null);
    view2131362094 = null;

    this.target = null;
  }
}
