/*
 * Robolectric tests for three background paths, run against the shared CloudServer. The first is
 * the push message service, which polls only once someone is signed in. The second is the periodic
 * job that re-enables the notification listener. The third is the restart from the bind tips
 * screen, which relaunches the start screen after a delay. Services are built from the intent the
 * application itself queued at launch, which started() finds, so a test fails if the app did not
 * start that service. Accounts and logins come from FriendsJobsTest's helpers, and the main
 * looper's clock stands in for waiting.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.service.HeroBandNotificationService;
import com.lanriren.band.service.MyJobService;
import com.lanriren.band.service.PushMessageService;
import com.lanriren.band.ui.activity.FriendCircleActivity;
import com.lanriren.band.ui.activity.StartH5Activity;
import com.lanriren.band.ui.activity.device.DeviceBindTipsActivity;
import com.lanriren.system.SystemToolsService;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.CloudServer;

/** Background jobs: push messages, the notification-listener keep-alive job and the restart after binding. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @BeforeClass
    public static void pointAppAtServer() throws Exception {
        // Set in @BeforeClass so the server address is in place before the first test's
        // application reads it.
        System.setProperty("band.rootUrl", CloudServer.shared().url());
    }

    @Test
    public void pushMessagesWaitForALoginThenShowAsNotifications() throws Exception {
        FriendsJobsTest.User ann = FriendsJobsTest.signUp("Ann");
        // The second account is the one whose name the notification text is expected to begin
        // with.
        FriendsJobsTest.signUp("Bob");
        // The server keeps a message for Ann: Bob asks her to be friends.
        FriendsJobsTest.await(cb -> OkHttpUtils.addUser("", String.valueOf(ann.id), "", "", cb));
        // The app now counts as signed out, so the first phase of the service only schedules
        // retries.
        AppConfig.setLoginHistory(false);

        // The app starts the service; without a login it only tries again every 10 s.
        PushMessageService service = Robolectric.buildService(PushMessageService.class, started(PushMessageService.class))
                .create().startCommand(0, 1).get();
        // The shadow of this manager counts every notification the service posts.
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // 25 s of looper time covers more than one of the 10 s retries, and none may post anything
        // while signed out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(0, shadowOf(nm).size());

        FriendsJobsTest.login(ann);
        // One more retry interval, so the next poll runs with the login in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The fetch and the posting finish off the main thread, so the test polls instead of
        // asserting at once.
        FriendsJobsTest.waitFor(() -> shadowOf(nm).size() == 1);
        assertTrue(AppConfig.getUploadToken());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Friend request", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("Bob "));
        // getSavedIntent reads the intent inside the PendingIntent without sending it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FriendCircleActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void keepAliveJobRebindsTheNotificationListenerUnlessStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The application is expected to have scheduled exactly one job by the time the test
        // starts.
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(MyJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());

        ComponentName listener = new ComponentName(app, HeroBandNotificationService.class);
        PackageManager pm = app.getPackageManager();
        // create() alone; the job is started by hand below, with null parameters.
        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        // Returning true means the work goes on after the call, and returning false from the stop
        // asks for no reschedule.
        assertTrue(job.onStartJob(null));
        assertFalse(job.onStopJob(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds after the stop, the job has not finished itself, which shows the stop
        // cancelled its pending work.
        assertFalse(shadowOf(job).getIsJobFinished());
        // DEFAULT means nothing has set the listener's enabled state yet.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(listener));

        // A second start, this time not stopped, so the delayed work runs to its end.
        assertTrue(job.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The job ends itself and asks to be rescheduled, which keeps the periodic check going.
        assertTrue(shadowOf(job).getIsJobFinished() && shadowOf(job).getIsRescheduleNeeded());
        // The listener is not running here, so the job disables and enables it to have it bound again.
        FriendsJobsTest.waitFor(() -> pm.getComponentEnabledSetting(listener) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Test
    public void restartFromTheBindTipsRelaunchesTheAppAfterThreeSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceBindTipsActivity tips = Robolectric.buildActivity(DeviceBindTipsActivity.class).setup().get();
        // The click kills this process and finishes the screen; under Robolectric the kill is only
        // recorded. The restart service it started is then taken from the queue below.
        tips.findViewById(R.id.restart).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(tips.isFinishing());

        // started() must find the SystemToolsService intent the click queued, or the test fails
        // here.
        SystemToolsService tools = Robolectric.buildService(SystemToolsService.class, started(SystemToolsService.class))
                .create().startCommand(0, 1).get();
        // 2900 ms is just short of the 3 s delay, so nothing has launched yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // 200 ms more crosses 3 s, so the relaunch lies between 2.9 s and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(StartH5Activity.class.getName(), launch.getComponent().getClassName());
        // The service stops itself once the launch is sent.
        assertTrue(shadowOf(tools).isStoppedBySelf());
    }

    /** The intent the app started the given service with. */
    private static Intent started(Class<?> type) {
        Intent intent;
        // Each call takes intents off the application's queue, so intents for other services that
        // come before the match are gone afterwards.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // The queue ran empty without the requested service.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }
}
