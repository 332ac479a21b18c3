/*
 * Robolectric tests that launch InitialActivity, tick the main looper to watch the buffer ring,
 * feed FCM messages and tokens to MessagingService, and check posted notifications, launch-arg
 * helpers, keys and DebugOptions snapshots. The launch and notification tests share their checks
 * through launch() and shown().
 */
package com.calravel

import android.app.Notification.*
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Point
import android.os.Looper
import androidx.core.os.bundleOf
import com.calravel.activity.InitialActivity
import com.calravel.messaging.MessagingService
import com.calravel.pma.*
import com.calravel.pma.feature.player.view.PlayerControlFragment
import com.calravel.rbm.data.Station
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import javax.xml.parsers.SAXParserFactory
import kotlinx.datetime.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.xml.sax.helpers.DefaultHandler

// RxJava's clock follows the looper's.
@Config(instrumentedPackages = ["io.reactivex.rxjava3"])
@RunWith(RobolectricTestRunner::class)
class AppTest {

  private val app = RuntimeEnvironment.getApplication()
  private val notifications = app.getSystemService(NotificationManager::class.java)!!

  /**
   * Fails first if the manifest does not resolve the intent to InitialActivity; setup() then
   * drives the activity to resumed, so its fragment view exists.
   */
  private fun launch(intent: Intent): InitialActivity {
    assertEquals(InitialActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    return Robolectric.buildActivity(InitialActivity::class.java, intent).setup().get()
  }

  /**
   * Checks each posted notification's icon, auto-cancel flag, channel and tap target, then reduces
   * it to title, text and the tap intent's extras for keys, in that order; the set ignores the
   * order of posting.
   */
  private fun shown(vararg keys: String) = shadowOf(notifications).allNotifications.map {
    assertEquals(R.drawable.ic_notification, it.smallIcon.resId)
    assertEquals(FLAG_AUTO_CANCEL, it.flags and FLAG_AUTO_CANCEL)
    assertEquals(MessagingService.CHANNEL_ID_NOTIFICATION, it.channelId)
    // savedIntent is the intent that Robolectric recorded when the PendingIntent was made.
    val tap = shadowOf(it.contentIntent).savedIntent
    assertEquals(InitialActivity::class.java.name, tap.component!!.className)
    listOf(it.extras.getString(EXTRA_TITLE), it.extras.getString(EXTRA_TEXT)) + keys.map(tap::getStringExtra)
  }.toSet()

  @Test
  fun launcherOpensThePlayerWhoseRingFills() {
    val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    val ring = (activity.supportFragmentManager.fragments.single() as PlayerControlFragment).expanded.holoCircularBufferProgress
    val progress = mutableListOf(ring.progress)
    // Runs 21 ticks plus one more, which shows that take(21) stopped the timer.
    repeat(22) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
      progress += ring.progress
    }
    println("The player's ring progress: $progress")
    // Expects 23 values: 0 before any tick, then 0, 0.05, up to 1.0, then 1.0 unchanged.
    assertEquals(listOf(0f) + (0..20).map { it * 5 / 100f } + 1f, progress)
  }

  @Test
  fun eachMessageShowsAsItsOwnNotificationWhoseTapCarriesItsOwnPayload() {
    val service = Robolectric.buildService(MessagingService::class.java).create().get()
    for (n in 1..2) {
      // Sends two messages with different text and link; title and body travel in FCM's gcm.n
      // keys, and link travels as plain data.
      service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "T$n", "gcm.n.body" to "B$n", "link" to "L$n")))
    }
    // Fails if the two messages collapse into one notification or one tap's link replaces the
    // other's.
    assertEquals(setOf(listOf("T1", "B1", "L1"), listOf("T2", "B2", "L2")), shown("link"))
  }

  @Test
  fun channelIsNamedWithTheAppName() {
    // Without this call, the channel lookup returns null and .name throws.
    MessagingService.createNotificationChannel(app)
    assertEquals("Public Media messages", notifications.getNotificationChannel(MessagingService.CHANNEL_ID_NOTIFICATION).name)
  }

  @Test
  fun testNotificationCarriesItsPayloadToTheTap() {
    MessagingService.createTestNotification(app)
    val payload = listOf("Body", "{\n   \"selectNavigation\":\"Alarm\"\n}", "TITLE", "https://www.google.com/")
    // The title and text of the test notification come first, then the tap extras in key order.
    assertEquals(setOf(listOf("Open Alarm", "Test notification") + payload), shown("body", "controls", "title", "messageLink"))
  }

  @Test
  fun newTokenGoesThroughCloudMessagingToFcmAndAFailureKeepsNothing() {
    // The test expects this token request to fail, so only the warning gets logged.
    Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("token")
    var wait = 0
    // Polls up to 1200 × 50 ms, about 60 s, idling the main looper so the Task listener can run.
    while (ShadowLog.getLogsForTag(MessagingService.TAG).isEmpty() && wait++ < 1200) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(50)
    }
    assertEquals("FCM token request failed", ShadowLog.getLogsForTag(MessagingService.TAG).single().msg)
    // Mode 0 is MODE_PRIVATE; an empty file shows that the failure stored nothing.
    assertTrue(app.getSharedPreferences("cloud_messaging", 0).all.isEmpty())
  }

  @Test
  fun keysAreNamespaced() {
    assertEquals("com.publicmediaapps.woub.intent.extra.id", Keys.extra("id"))
    assertEquals("com.publicmediaapps.woub.intent.action.play", Keys.action("play"))
  }

  @Test
  fun launchArgsReachTheActivityAndTheFragment() {
    val activity = launch(pmaIntent(InitialActivity::class, Point(3, 4)))
    assertEquals(Point(3, 4), activity.getLaunchArgs<Point>())
    assertEquals(Point(3, 4), activity.requireLaunchArgs<Point>())
    // The fragment needs no attaching, because the setter only replaces its arguments.
    assertEquals(Point(1, 2), PlayerControlFragment().apply { launchArgs = Point(1, 2) }.launchArgs)
  }

  @Test
  fun bundleIntentCarriesNoLaunchArgsSoRequireThrows() {
    // Only the id key is put, so BUNDLE_KEY_LAUNCH_ARGS is absent.
    val activity = launch(bundleOf(Keys.extra("id") to "14").toPmaIntent(InitialActivity::class))
    assertEquals("14", activity.intent.getStringExtra(Keys.extra("id")))
    assertNull(activity.getLaunchArgs<Point>())
    assertThrows(IllegalStateException::class.java) { activity.requireLaunchArgs<Point>() }
  }

  @Test
  fun snapshotsLoadFromAssets() {
    assertEquals(listOf(Station("14", "News FM"), Station("15", "Classical AM")), DebugOptions.loadStationGroupSnapshot())
    // Only well-formedness is checked; parse throws SAXException otherwise.
    SAXParserFactory.newInstance().newSAXParser().parse(DebugOptions.loadRiverNprSnapshot(), DefaultHandler())
  }

  @Test
  fun scheduleSnapshotIsPickedByTheDayAroundTodayInUsEastern() {
    val today = Clock.System.todayIn(TimeZone.of("US/Eastern"))
    for (offset in -1..1) {
      // Yesterday, today and tomorrow each map to their own snapshot, whose single start shifts by
      // one day per offset.
      assertEquals("2022-12-0${7 + offset}T05:00", DebugOptions.loadScheduleSnapshot(today.plus(offset, DateTimeUnit.DAY)).single().start)
    }
    // The year counts: the same day a year on is no neighbour.
    for (date in listOf(today.plus(2, DateTimeUnit.DAY), today.plus(1, DateTimeUnit.YEAR))) {
      assertThrows(IllegalStateException::class.java) { DebugOptions.loadScheduleSnapshot(date) }
    }
  }
}
