/*
 * Activity base that, on top of BaseActivity's event registration, calls
 * ProductsManager.subscribeListedProducts whenever a ConnectedEvent arrives while the activity is
 * started.
 */
package bg.secondhand.remix.base;

import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.socketio.events.ConnectedEvent;

import org.greenrobot.eventbus.Subscribe;

public abstract class SubscribeActivity extends BaseActivity {

    @Subscribe
    public void onEvent(ConnectedEvent event) {
        ProductsManager.subscribeListedProducts();
    }
}
