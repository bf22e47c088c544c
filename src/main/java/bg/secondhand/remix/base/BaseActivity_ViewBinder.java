/*
 * ButterKnife hook for BaseActivity: bind wraps the target, finder and source in a
 * BaseActivity_ViewBinding and returns it as the Unbinder.
 */
package bg.secondhand.remix.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseActivity_ViewBinder implements ViewBinder<BaseActivity> {
    @Override
    public Unbinder bind(Finder finder, BaseActivity target, Object source) {
        return new BaseActivity_ViewBinding<>(target, finder, source);
    }
}
