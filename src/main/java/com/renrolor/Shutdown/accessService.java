/*
 * Accessibility service that performs system-wide actions on request. MainActivity starts it with
 * a "REQ_event" extra, and onStartCommand maps that string to a global action. For the power-menu
 * request it writes the action's success into MainActivity.exec_flag, which the activity's delayed
 * checks read. The accessibility event callbacks do nothing.
 */
package com.renrolor.Shutdown;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;

public class accessService extends AccessibilityService
{
    @Override
    protected void onServiceConnected()
    {
        super.onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
    }

    @Override
    public void onInterrupt()
    {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // Used when no intent or extras arrive; it matches none of the prefixes below, so no
            // action runs.
            String REQ_event = "void";

            try
            {
                // A Bundle without the key yields null from getString; the prefix tests below then
                // throw, the outer catch swallows the exception, and no action runs.
                if (intent != null && intent.getExtras() != null)
                    REQ_event = intent.getExtras().getString("REQ_event");
            }
            catch (Exception e)
            {
                //do nothing
            }

            ////////////////////////////////////////////////////////////////////////

            if (REQ_event.indexOf("access_event_back") == 0)
            {
                // Requests are matched by prefix, so any value that starts with a known name, such
                // as "access_event_home_x", triggers that action.
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
            else if (REQ_event.indexOf("access_event_home") == 0)
            {
                performGlobalAction(GLOBAL_ACTION_HOME);
            }
            else if (REQ_event.indexOf("access_event_quick_settings") == 0)
            {
                performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            }
            else if (REQ_event.indexOf("access_event_recents") == 0)
            {
                performGlobalAction(GLOBAL_ACTION_RECENTS);
            }
            else if (REQ_event.indexOf("access_event_notifications") == 0)
            {
                performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
            }
            else if (REQ_event.indexOf("access_event_power_dialog") == 0)
            {
                // performGlobalAction reports whether the system accepted the action. Storing that
                // result here lets MainActivity's 300 ms and 500 ms checks choose between
                // finishing and retrying.
                MainActivity.exec_flag = performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            }
        }
        catch (Exception e)
        {

        }

        return super.onStartCommand(intent, flags, startId);
    }
}
