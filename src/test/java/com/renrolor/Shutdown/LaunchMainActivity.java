package com.renrolor.Shutdown;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: MainActivity run in Robolectric, the host that stands for Android, started
 * as the home screen's launcher starts it. It prints the dialog that the launch shows. Not a test:
 * its name is outside surefire's patterns, and the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMainActivity
{
    @Test
    public void launch()
    {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Title:   " + shadowOf(dialog).getTitle());
        System.out.println("Message: " + shadowOf(dialog).getMessage().toString().trim());
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE})
        {
            if (dialog.getButton(button).getVisibility() == android.view.View.VISIBLE)
            {
                System.out.println("Button:  " + dialog.getButton(button).getText());
            }
        }
    }
}
