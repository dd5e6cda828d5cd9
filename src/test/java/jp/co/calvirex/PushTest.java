/*
 * Tests notice delivery and the alarm receiver under Robolectric. deliver hands a GCMIntentService
 * an intent with one extra, and the tests then wait through TestSupport.idleUntil on the stored
 * registration id or on posted notifications. The last test calls AlarmReceiver.onReceive
 * directly, first with no network and then with one.
 */
package jp.co.calvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

// Jobs 16 and 17: push notices through the push library stand-in, and the alarm receiver.
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * A JSON message whose items array holds, in order, the title, the text, the ticker and the
	 * uri the notice opens.
	 */
	static final String NOTICE = "{\"items\":[\"Title\",\"Text\",\"Ticker\",\"http://info.example/news\"]}";
	Application app;
	/**
	 * Created once per test; each deliver reuses it for another start command.
	 */
	ServiceController<GCMIntentService> service;

	@Before
	public void setUp() {
		app = TestSupport.resetApp();
		service = Robolectric.buildService(GCMIntentService.class).create();
	}

	// delivers an intent as the push service does; the service handles it on its own thread
	void deliver(String action, String key, String value) {
		// withIntent sets the intent for the next start command, and startCommand(0, 1) sends it
		// with no flags and start id 1.
		service.withIntent(new Intent(action).putExtra(key, value)).startCommand(0, 1);
	}

	/**
	 * Waits for at least count notifications and returns all of them, so callers check the exact
	 * number themselves.
	 */
	List<Notification> notificationsOnceHandled(int count) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.idleUntil(() -> shadowOf(manager).getAllNotifications().size() >= count);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void registrationIdIsStored() throws Exception {
		deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "abc123");
		// Passes once the id from the intent appears in the app's preferences.
		TestSupport.idleUntil(() -> "abc123".equals(app.getSharedPreferences("calvirex", 0).getString("registration_id", null)));
	}

	@Test
	public void jsonMessagePostsNoticeThatOpensItsUri() throws Exception {
		// Text that is not JSON posts nothing, so exactly one notice follows the two messages.
		deliver("com.google.android.c2dm.intent.RECEIVE", "message", "not json");
		deliver("com.google.android.c2dm.intent.RECEIVE", "message", NOTICE);
		List<Notification> posted = notificationsOnceHandled(1);
		assertEquals(1, posted.size());
		Notification notice = posted.get(0);
		assertEquals("Title", notice.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Text", notice.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals("Ticker", notice.tickerText);
		// The content intent wraps a view intent for the fourth item.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://info.example/news", open.getDataString());
	}

	@Test
	public void errorAndUnregistrationPostNothingForTextThatIsNotJson() throws Exception {
		deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		deliver("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "jp.co.calvirex");
		deliver("com.google.android.c2dm.intent.RECEIVE", "message", NOTICE);
		// The count is taken once the JSON notice has been posted, and it shows that the error and
		// unregistration intents posted nothing and stored no registration id.
		assertEquals(1, notificationsOnceHandled(1).size());
		assertNull(app.getSharedPreferences("calvirex", 0).getString("registration_id", null));
	}

	@Test
	public void alarmStartsNoticeServiceOnlyWhenOnline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the receiver starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		new AlarmReceiver().onReceive(app, new Intent());
		assertNull(shadowOf(app).getNextStartedService());

		// A connected Wi-Fi network makes it start GCMIntentService.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		new AlarmReceiver().onReceive(app, new Intent());
		assertEquals(GCMIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
