/*
 * Binds a UserSettingsActivity by returning a UserSettingsActivity_ViewBinding built from the
 * target, the finder and the source object.
 */
package bg.secondhand.remix.settings.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserSettingsActivity_ViewBinder implements ViewBinder<UserSettingsActivity> {
    @Override
    public Unbinder bind(Finder finder, UserSettingsActivity target, Object source) {
        return new UserSettingsActivity_ViewBinding<>(target, finder, source);
    }

}
