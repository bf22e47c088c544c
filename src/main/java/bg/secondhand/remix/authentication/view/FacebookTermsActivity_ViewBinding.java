/*
 * Connects FacebookTermsActivity's annotated fields to the views of its layout and wires the
 * continue button to fbContinue. The constructor looks up each view by id and assigns it to the
 * target. unbind reverses this by nulling the fields, removing the click listener and dropping the
 * target, so a second unbind throws.
 */
package bg.secondhand.remix.authentication.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class FacebookTermsActivity_ViewBinding<T extends FacebookTermsActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the listener it installed.
   */
  private View facebookContinueView;

  public FacebookTermsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails with the given field description if the view is missing or has a
    // different type.
    target.agree_text = finder.findRequiredViewAsType(source, R.id.agree_text, "field 'agree_text'", TextView.class);
    target.notifications_text = finder.findRequiredViewAsType(source, R.id.notifications_text, "field 'notifications_text'", TextView.class);
    target.agree_checkbox = finder.findRequiredViewAsType(source, R.id.agree_checkbox, "field 'agree_checkbox'", CheckBox.class);
    target.promo_checkbox = finder.findRequiredViewAsType(source, R.id.promo_checkbox, "field 'promo_checkbox'", CheckBox.class);
    target.gender_radio_group = finder.findRequiredViewAsType(source, R.id.gender_radio_group, "field 'gender_radio_group'", RadioGroup.class);
    target.genderFemaleButton = finder.findRequiredViewAsType(source, R.id.register_gender_female_button, "field 'genderFemaleButton'", RadioButton.class);
    target.genderMaleButton = finder.findRequiredViewAsType(source, R.id.register_gender_male_button, "field 'genderMaleButton'", RadioButton.class);
    View view = finder.findRequiredView(source, R.id.facebookContinue, "method 'fbContinue'");
    facebookContinueView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap does not
    // call fbContinue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fbContinue();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.agree_text = null;
    target.notifications_text = null;
    target.agree_checkbox = null;
    target.promo_checkbox = null;
    target.gender_radio_group = null;
    target.genderFemaleButton = null;
    target.genderMaleButton = null;

    facebookContinueView.setOnClickListener(null);
    facebookContinueView = null;

    this.target = null;
  }
}
