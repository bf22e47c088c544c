package bg.secondhand.remix.cart.events;

/**
 * Notifies that the cart's items count has been changed
 */
public class CartNotificationEvent {
}
