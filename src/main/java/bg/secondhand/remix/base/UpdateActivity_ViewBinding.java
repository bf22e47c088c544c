/*
 * Binds UpdateActivity's views. The constructor fills updateDescription and wires the update
 * button to updateAction, and unbind reverses both, so the activity and the button drop their
 * references.
 */
package bg.secondhand.remix.base;

import android.view.View;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class UpdateActivity_ViewBinding<T extends UpdateActivity> implements Unbinder {
    protected T target;

    private View updateButtonView;

    public UpdateActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // The findRequired lookups throw when the layout lacks the id, naming the field or method
        // in the message.
        target.updateDescription = finder.findRequiredViewAsType(source, R.id.updateDescription, "field 'updateDescription'", TextView.class);
        View view;
        view = finder.findRequiredView(source, R.id.updateButton, "method 'updateAction'");
        updateButtonView = view;
        // DebouncingOnClickListener ignores repeat taps until the main thread has processed the
        // first one, so a quick double tap calls updateAction once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.updateAction();
            }
        });
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.updateDescription = null;

        updateButtonView.setOnClickListener(null);
        updateButtonView = null;

        this.target = null;
    }
}
