package bg.secondhand.remix.base;

import android.support.v7.widget.Toolbar;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the toolbar every BaseActivity layout must contain. The bindings of the subclasses extend
 * this one and read target before calling super.unbind().
 */
public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
    protected T target;

    public BaseActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;

        this.target = null;
    }
}
