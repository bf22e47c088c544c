/*
 * Hands messaging-event intents to MyFirebaseMessagingService through Robolectric's service
 * controller, then inspects what the NotificationManager's shadow recorded. deliver builds the
 * event from key/value pairs and waits until one more notification exists. shown finds a
 * notification by its body text, and tap returns the intent saved in a notification's content
 * PendingIntent.
 */
package bg.secondhand.remix.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.RemixTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages handed to the app's messaging service as the platform delivers them. */
public class PushNotificationTest extends RemixTestBase {

    private static final String SALE_LINK = "https://links.shop.example/?link=https%3A%2F%2Fshop.example%2Fbg%2Fsite%2Ffaq";
    private static final String DRESSES_LINK = "https://shop.example/bg/product/view?id=1003";

    /**
     * The real notification service, whose shadow records notifications and their channels.
     */
    private final NotificationManager manager =
            (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Starts the service with a messaging event carrying the given extras (key, value, ...). */
    private void deliver(String... pairs) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT");
        event.putExtra("from", "/topics/android-BG");
        // Pairs are read two at a time, so an odd count would fail with an index out of bounds.
        for (int i = 0; i < pairs.length; i += 2) {
            event.putExtra(pairs[i], pairs[i + 1]);
        }
        // Counting first makes the wait relative, so a second delivery waits for its own
        // notification.
        int before = notifications.size();
        // The service is created and then sent the event, the same steps the platform takes to
        // deliver a message.
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);
        waitFor("the notification", () -> notifications.size() > before);
    }

    private Notification shown(String text) {
        for (Notification notification : notifications.getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so a notification without text is
            // skipped rather than throwing.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messagesShowOnThePromotionsChannelAndOpenTheirOwnLink() {
        useServerMarket();
        // A notification message with a title, a body, its own link and an image served by the
        // test server.
        deliver("gcm.notification.title", "Spring sale", "gcm.notification.body", "-50% on dresses",
                "rmx_dl_url", SALE_LINK, "rmx_dl_img_url", server.baseUrl() + "/media/push/spring.png");
        // A data-only message: the text comes from rmx_dl_data_message and there is no title or
        // image.
        deliver("rmx_dl_data_message", "New dresses today", "rmx_dl_url", DRESSES_LINK);

        assertEquals(2, notifications.size());
        Notification sale = shown("-50% on dresses");
        Notification dresses = shown("New dresses today");
        assertEquals("promotions", sale.getChannelId());
        assertEquals("Promotions", manager.getNotificationChannel("promotions").getName());
        assertEquals("Spring sale", sale.extras.getString(Notification.EXTRA_TITLE));
        // The large icon is built from the image URL, so the message without one has none.
        assertNotNull(sale.getLargeIcon());
        // Without a title, the notification falls back to "Remix".
        assertEquals("Remix", dresses.extras.getString(Notification.EXTRA_TITLE));
        assertNull(dresses.getLargeIcon());

        // Tapping opens the splash with the message's own link as the rmx_dl_url extra.
        assertEquals(RemixSplashActivity.class.getName(), tap(sale).getComponent().getClassName());
        assertEquals(SALE_LINK, tap(sale).getStringExtra("rmx_dl_url"));
        assertEquals(DRESSES_LINK, tap(dresses).getStringExtra("rmx_dl_url"));
    }

    @Test
    public void emarsysMessagesGoToTheEmarsysService() {
        useServerMarket();
        // Marking the message with ems_msg hands it to the other service, which uses its own
        // channel and payload.
        deliver("ems_msg", "true", "title", "Your bag", "body", "Waiting for you",
                "u", "{\"deepUrl\":\"" + DRESSES_LINK + "\"}");

        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("ems_me_default", shown.getChannelId());
        assertEquals("Your bag", shown.extras.getString(Notification.EXTRA_TITLE));
        // The raw "u" value arrives unchanged in the tap intent's "payload" bundle.
        assertEquals("{\"deepUrl\":\"" + DRESSES_LINK + "\"}",
                tap(shown).getBundleExtra("payload").getString("u"));
    }
}
