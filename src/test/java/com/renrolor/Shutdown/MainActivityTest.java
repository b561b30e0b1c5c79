/*
 * Drives MainActivity through Robolectric launches from the home launcher and checks which dialog
 * each stored state produces and what each answer starts. Each test seeds state in the "DATA"
 * shared preferences and in the secure accessibility settings. launch() then builds the activity,
 * dialog() checks the latest dialog's title and labelled buttons, and press() clicks or backs out
 * and drains the main looper so queued work runs before the assertions. assertSettingsOpened and
 * assertPowerDialogRequested each consume the next recorded activity or service start, so
 * consecutive calls check consecutive starts.
 */
package com.renrolor.Shutdown;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Package/class form used in the secure services list, so enableService(1, SERVICE) makes the
     * app's own accessibility service count as enabled.
     */
    static final String SERVICE = "com.renrolor.Shutdown/com.renrolor.Shutdown.accessService";

    Application app;
    SharedPreferences data;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // The tests seed and read back launch counters and hide flags through this store, and the
        // launches in these tests react to it.
        data = app.getSharedPreferences("DATA", 0);
    }

    /**
     * Both values matter: the isAccessibilitySettingsOn test shows the service listed with the
     * switch at 0 still counts as off.
     */
    void enableService(int enabled, String services)
    {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, enabled);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
    }

    MainActivity launch()
    {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Buttons are checked in positive, neutral, negative order and only those with non-empty text
     * count. For the Notice dialog, OK is positive and Don't remind is neutral, so shown ends at 2
     * and matches both expected labels. A missing label fails the final count; an extra one
     * overruns the buttons array.
     */
    AlertDialog dialog(String title, String... buttons)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        int shown = 0;
        for (int i = 0; i < which.length; i++)
        {
            if (dialog.getButton(which[i]).getText().length() > 0)
            {
                assertEquals(buttons[shown++], dialog.getButton(which[i]).getText().toString());
            }
        }
        assertEquals(buttons.length, shown);
        return dialog;
    }

    void press(AlertDialog dialog, int which)
    {
        // 0 stands for the back key, since the AlertDialog button constants are all negative.
        if (which == 0)
        {
            dialog.onBackPressed();
        }
        else
        {
            dialog.getButton(which).performClick();
        }
        // Runs work already queued on the main looper, but not tasks delayed into the future; the
        // j4 tests advance the clock for those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertSettingsOpened()
    {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
        // Compared for equality, so any extra flag on the settings intent fails.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    void assertPowerDialogRequested()
    {
        // Takes the start off the recorded queue; if no service was started this is null and the
        // next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(accessService.class.getName(), started.getComponent().getClassName());
        assertEquals("access_event_power_dialog", started.getStringExtra("REQ_event"));
    }

    @Test
    public void j1_asksForPermission()
    {
        MainActivity activity = launch();
        AlertDialog dialog = dialog("Permission", "OK", "Cancel");
        assertTrue(shadowOf(dialog).getMessage().toString().contains("\"Shutdown\""));

        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertSettingsOpened();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j1_cancelAndBackEndTheTask()
    {
        MainActivity activity = launch();
        press(dialog("Permission", "OK", "Cancel"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        activity = launch();
        press(dialog("Permission", "OK", "Cancel"), 0);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void j2_permissionLost()
    {
        // With the counter already above zero but the service disabled, the launch shows the
        // lost-permission dialog instead of the first-time one.
        data.edit().putInt("had_permission_exec", 2).commit();
        MainActivity activity = launch();
        press(dialog("Lost \"Accessibility permission\"", "Set permission"), AlertDialog.BUTTON_POSITIVE);
        assertSettingsOpened();
        assertTrue(activity.isFinishing());
        // Pressing the button resets the counter to 0, which is why the next launch shows the
        // ordinary Permission dialog again.
        assertEquals(0, data.getInt("had_permission_exec", -1));

        launch();
        dialog("Permission", "OK", "Cancel");
    }

    @Test
    public void j3_noPowerOnNotice()
    {
        enableService(1, SERVICE);
        MainActivity activity = launch();
        press(dialog("Notice", "OK", "Don't remind"), AlertDialog.BUTTON_NEUTRAL);
        assertPowerDialogRequested();
        assertTrue(activity.isFinishing());
        assertTrue(data.getBoolean("hide_notice_no_power", false));

        // Clears the latest-dialog record so the null check below proves the second launch showed
        // no dialog at all.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertPowerDialogRequested();
    }

    @Test
    public void j3_okAndBackRequestThePowerDialog()
    {
        enableService(1, SERVICE);
        // The OK button and the back key (0) must both request the power dialog without setting
        // the hide flag.
        int[] ways = {AlertDialog.BUTTON_POSITIVE, 0};
        for (int way : ways)
        {
            MainActivity activity = launch();
            press(dialog("Notice", "OK", "Don't remind"), way);
            assertPowerDialogRequested();
            assertTrue(activity.isFinishing());
        }
        assertFalse(data.getBoolean("hide_notice_no_power", false));
    }

    @Test
    public void j4_powerDialog()
    {
        enableService(1, SERVICE);
        data.edit().putBoolean("hide_notice_no_power", true).commit();
        MainActivity activity = launch();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("access_event_power_dialog", request.getStringExtra("REQ_event"));

        // Robolectric only records the service start, so the recorded intent is handed to the
        // service by hand to run the action and set exec_flag.
        accessService service = Robolectric.setupService(accessService.class);
        service.onStartCommand(request, 0, 1);
        assertEquals(android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, (int) shadowOf(service).getGlobalActionsPerformed().get(0));
        assertTrue(MainActivity.exec_flag);

        assertFalse(activity.isFinishing());
        // The activity finishes only after 300 ms of looper time, and no second request follows
        // because exec_flag was set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void j4_falseFlagRetriesOnceThenEnds()
    {
        enableService(1, SERVICE);
        data.edit().putBoolean("hide_notice_no_power", true).commit();
        // exec_flag is set before launch and is never set by a service in this test, so the 300 ms
        // check sends one more request; after a further 500 ms the activity finishes without a
        // third.
        MainActivity.exec_flag = true;
        MainActivity activity = launch();
        assertPowerDialogRequested();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertPowerDialogRequested();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void j5_donateNotice()
    {
        enableService(1, SERVICE);
        // launchCounter shows the counter rises by one per enabled launch, so seeding 2 makes this
        // launch the third, which shows the donate dialog.
        data.edit().putInt("had_permission_exec", 2).commit();
        MainActivity activity = launch();
        press(dialog("Thanks for using", "Donate", "Don't remind"), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.renrolor.Shutdown_donate", store.getDataString());
        assertTrue(activity.isFinishing());
        // Choosing Donate opens the store page and does not request the power dialog.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void j5_dontRemindAndBackRequestThePowerDialog()
    {
        enableService(1, SERVICE);
        data.edit().putInt("had_permission_exec", 2).commit();
        launch();
        press(dialog("Thanks for using", "Donate", "Don't remind"), 0);
        assertPowerDialogRequested();

        MainActivity activity = launch();
        press(dialog("Thanks for using", "Donate", "Don't remind"), AlertDialog.BUTTON_NEUTRAL);
        assertPowerDialogRequested();
        assertTrue(activity.isFinishing());
        assertTrue(data.getBoolean("hide_notice_donate", false));

        launch();
        dialog("Notice", "OK", "Don't remind");
    }

    @Test
    public void j5_webListingWhenTheStoreCannotStart()
    {
        enableService(1, SERVICE);
        data.edit().putInt("had_permission_exec", 2).commit();
        // With activity checking on, starting an intent that has no resolve info fails, so the
        // market link fails and only the registered web listing can start.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.renrolor.Shutdown_donate"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        MainActivity activity = launch();
        press(dialog("Thanks for using", "Donate", "Don't remind"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void j6_chinese()
    {
        launch();
        dialog("權限需求", "確定", "取消");

        enableService(1, SERVICE);
        launch();
        dialog("注意", "確定", "不再提醒");
    }

    @Test
    public void j7_installOrUpdate()
    {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Install time 1000, update time 2000 and stored time 1000 describe an app update since
        // the last launch.
        info.firstInstallTime = 1000;
        info.lastUpdateTime = 2000;
        data.edit().putLong("last_install_time", 1000).putInt("had_permission_exec", 5)
                .putBoolean("hide_notice_no_power", true).putBoolean("hide_notice_donate", true).commit();
        enableService(1, SERVICE);
        launch();
        dialog("Notice", "OK", "Don't remind");
        // After the update launch the counter is 1, the donate hide flag is cleared and the stored
        // time becomes 2000; the Notice dialog appears even though hide_notice_no_power was seeded
        // true.
        assertEquals(1, data.getInt("had_permission_exec", -1));
        assertFalse(data.getBoolean("hide_notice_donate", true));
        assertEquals(2000, data.getLong("last_install_time", 0));
        assertFalse(MainActivity.isFirstInstall(app));
        assertTrue(MainActivity.isInstallFromUpdate(app));

        // Equal install and update times count as a first install rather than an update.
        info.firstInstallTime = 2000;
        assertTrue(MainActivity.isFirstInstall(app));
        assertFalse(MainActivity.isInstallFromUpdate(app));
    }

    @Test
    public void isAccessibilitySettingsOn_needsTheSwitchAndTheWholePackageName()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        enableService(0, SERVICE);
        assertFalse(activity.isAccessibilitySettingsOn(app));

        // The uppercase entry still matches, so the package comparison ignores case, and the
        // enabled entry need not come first.
        enableService(1, "other.app/.Svc:COM.RENROLOR.SHUTDOWN/.accessService");
        assertTrue(activity.isAccessibilitySettingsOn(app));

        // Names that merely begin with the package name do not match.
        enableService(1, "com.renrolor.Shutdown_donate/.Svc:com.renrolor.Shutdown.x/.Svc");
        assertFalse(activity.isAccessibilitySettingsOn(app));
    }

    @Test
    public void launchCounter_donateFromTheThirdEnabledLaunch()
    {
        enableService(1, SERVICE);
        String[] titles = {"Notice", "Notice", "Thanks for using", "Thanks for using"};
        for (int i = 0; i < titles.length; i++)
        {
            launch();
            assertEquals(i + 1, data.getInt("had_permission_exec", -1));
            assertEquals(titles[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void check_locale_language_isAPrefixTest()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Under zh-rCN, both the bare language and the exact tag match, while another region or
        // the region alone does not.
        assertTrue(activity.check_locale_language("zh"));
        assertTrue(activity.check_locale_language("zh-CN"));
        assertFalse(activity.check_locale_language("zh-TW"));
        assertFalse(activity.check_locale_language("CN"));
    }
}
