/*
 * Feeds push messages to MyFirebaseMessagingService and inspects the notifications it posts. Each
 * test has a local HTTP server that serves one real drawable as /icon.png, so a message's image
 * URL can be downloaded and decoded into the large icon. deliver runs the service on its own
 * thread, waits for it while idling the main looper, and returns the manager's current
 * notifications.
 */
package com.developer.ted.gamecenter;

import static com.developer.ted.gamecenter.Fixtures.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager manager = context().getSystemService(NotificationManager.class);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        byte[] icon = context().getResources().openRawResource(R.drawable.ic_stat_name).readAllBytes();
        server = Fixtures.server(Map.of("/icon.png", icon));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Delivers a message as the push service does, off the main thread. */
    private List<Notification> deliver(Map<String, String> data, String body) throws Exception {
        // A null body builds a data-only message; otherwise the message carries a notification
        // payload with that body.
        RemoteMessage message = new RemoteMessage("sender", data, body == null ? null : new RemoteMessage.Notification(body));
        Thread push = new Thread(() -> service.onMessageReceived(message));
        push.start();
        Fixtures.waitFor(() -> !push.isAlive());
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aDataMessagePostsANotificationThatOpensTheHomeScreen() throws Exception {
        Notification notification = deliver(Map.of("message", "Three new games", "description", "Race, jump and solve",
                "image", Fixtures.url(server, "/icon.png")), null).get(0);

        // A data message creates the new_games channel and uses a fixed title. It takes its text
        // from message and its expanded text from description, and tapping it opens MainActivity.
        assertNotNull(manager.getNotificationChannel("new_games"));
        assertEquals("new_games", notification.getChannelId());
        assertEquals("New games", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Three new games", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Race, jump and solve", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNotificationPayloadPostsItsBodyAndDataWithoutAMessageNothing() throws Exception {
        // Data without a message key posts nothing, even when it has a description.
        assertTrue(deliver(Map.of("description", "no message"), null).isEmpty());

        // A notification payload yields its body as text, with no big text and no large icon.
        Notification notification = deliver(Map.of(), "Come back and play").get(0);
        assertEquals("Come back and play", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.getLargeIcon());
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));

        // An image URL that answers 404 leaves the notification without a large icon, but it is
        // still posted, and the first listed notification now carries this message's text.
        notification = deliver(Map.of("message", "m", "image", Fixtures.url(server, "/missing.png")), null).get(0);
        assertEquals("m", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.getLargeIcon());

        // onNewToken logs under the service's tag.
        service.onNewToken("token");
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().anyMatch(l -> l.msg.equals("Refreshed token")));
    }
}
