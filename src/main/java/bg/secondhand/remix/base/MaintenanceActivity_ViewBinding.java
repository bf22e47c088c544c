/*
 * Connects MaintenanceActivity's maintenanceDescription field to its TextView when constructed and
 * releases it in unbind. The target reference kept between the two calls is what lets a second
 * unbind be detected.
 */
package bg.secondhand.remix.base;

import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds maintenanceDescription; unbind clears it.
 */
public class MaintenanceActivity_ViewBinding<T extends MaintenanceActivity> implements Unbinder {
    protected T target;

    public MaintenanceActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Fails if the layout has no view with this id or that view is not a TextView.
        target.maintenanceDescription = finder.findRequiredViewAsType(source, R.id.maintenanceDescription, "field 'maintenanceDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.maintenanceDescription = null;

        this.target = null;
    }
}
