/*
 * Decides, on each launch, whether to open the system power menu through this package's
 * accessibility service at once or to show a dialog first, and then removes its own task. onCreate
 * loads the "DATA" preferences, picks Chinese or English button labels, and resets stored flags
 * after an install or update. It then checks whether an accessibility service of this package is
 * enabled. If it is, onCreate counts the launch and shows the no-power-on notice or the donate
 * prompt until the user hides them, and otherwise calls exec_sub. If it is not, onCreate either
 * asks for the permission or explains that the grant was lost. exec_sub starts accessService with
 * a power-menu request, reads the static exec_flag that the service sets, retries once if needed,
 * and finishes.
 */
package com.renrolor.Shutdown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Locale;

public class MainActivity extends Activity
{
    /**
     * Stays null until onCreate assigns it; the dialog handlers and check_first_update_install
     * read and write through it, so they depend on onCreate having set it first.
     */
    SharedPreferences settings = null;
    /**
     * Default English labels for the dialog buttons. onCreate replaces all six with Chinese ones
     * before any dialog is built, because each dialog reads these fields at the moment it creates
     * its buttons.
     */
    String ok_string = "OK" ;
    String cancel_string = "Cancel" ;
    String dont_remind_string = "Don't remind" ;
    String permission_again_string = "Set permission" ;
    String donate_string = "Donate" ;
    String next_time_string = "Remind" ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            if (settings == null)
            {
                // The null check keeps an instance that is already loaded; every flag used below
                // lives in the private "DATA" file.
                settings = getSharedPreferences("DATA", Context.MODE_PRIVATE);
            }

            //set string
            try
            {
                // Any locale tag that starts with "zh", such as "zh-TW" or "zh-CN", gets the
                // Chinese labels. A failure here leaves the English defaults in place.
                if (check_locale_language("zh") == true)
                {
                    //繁體中文
                    ok_string = "確定";
                    cancel_string = "取消";
                    dont_remind_string = "不再提醒";
                    permission_again_string = "設定權限";
                    donate_string = "捐贈";
                    next_time_string = "下次提醒";
                }
            }
            catch (Exception e)
            {

            }


            // Runs before the counter is read, so after an install or update the counter and the
            // hide flags start again from their defaults.
            check_first_update_install();


            // Number of consecutive launches that found the accessibility service enabled; any
            // launch that finds it disabled sets it back to 0.
            int had_permission_exec = settings.getInt ("had_permission_exec", 0);
            // When the service is off, a counter of 1 or more means an earlier launch saw it
            // enabled, so the grant was lost and modify_phone_protect_item_dialog explains how to
            // keep it. A counter of 0 means it was not seen enabled since the last reset, so
            // ask_permission requests it.
            if (isAccessibilitySettingsOn(getApplicationContext()) == true)
            {
                //set & save flag
                had_permission_exec = (had_permission_exec + 1);
                // Example: three launches with the service on store 1, 2 and 3; the third one
                // reaches the donate branch below unless hide_notice_donate is set.
                settings.edit().putInt("had_permission_exec", had_permission_exec).commit();

                //---------
                //如果還沒感謝過使用
                if (had_permission_exec >= 3)
                {
                    // From the third counted launch on, the donate prompt comes first. Once it is
                    // hidden, the flow falls back to the same notice-or-run choice used for the
                    // earlier launches.
                    if (settings.getBoolean("hide_notice_donate", false) == false)
                    {
                        //---------------------------------------------
                        //感謝使用
                        notice_donate_dialog();
                    }
                    else
                    {
                        //---------------------------------------------
                        //注意沒有開機功能
                        if (settings.getBoolean("hide_notice_no_power", false) == false)
                        {
                            notice_no_power_on_feature();
                        }
                        else
                        {
                            //執行程序
                            exec_sub();
                        }
                    }
                }
                else
                {
                    //---------------------------------------------
                    //注意沒有開機功能
                    if (settings.getBoolean("hide_notice_no_power", false) == false)
                    {
                        notice_no_power_on_feature();
                    }
                    else
                    {
                        //執行程序
                        exec_sub();
                    }
                }
            }
            else
            {
                //---------------------------------------------

                //有設定，又沒有權限，要提醒遺失權限設定
                if (had_permission_exec >= 1)
                {
                    //說明要設為保護級別
                    //------------------------
                    //no permission and had setting --> modify phone protect item exist!
                    modify_phone_protect_item_dialog();
                }
                else
                {
                    //詢問要求權限
                    ask_permission();
                }

                // Clearing the counter means the next launch with the service on counts from 1
                // again, so the donate prompt needs three new enabled launches.
                settings.edit().putInt("had_permission_exec", 0).commit();
            }
        }
        catch (Exception e)
        {
            //if exception occurred, just finish current activity
            finish();
        }

    }

    //--------------------------------------------------------------------------------------------

    private void notice_donate_dialog()
    {
        try
        {
            // As in the other three dialogs, the dismiss listener below removes the task, so each
            // button path only starts its own follow-up action before the dialog closes.
            AlertDialog dialog_donate = new AlertDialog.Builder(MainActivity.this).create();

            if (check_locale_language("zh") == true)
            {
                //繁體中文
                dialog_donate.setTitle("感謝使用");
                dialog_donate.setMessage("\n感謝使用 \"Shutdown\", 敬請捐贈以幫助我們開發的動力\n");
            }
            else
            {
                dialog_donate.setTitle("Thanks for using");
                dialog_donate.setMessage("\nThank you for using, please donate to help us continue to develop.\n");
            }

            dialog_donate.setIcon(R.drawable.shutdown_main);

            // Opens the store page of a separate donate package. This path neither requests the
            // power menu nor sets hide_notice_donate, so the prompt appears again on the next
            // counted launch.
            dialog_donate.setButton(DialogInterface.BUTTON_POSITIVE, donate_string, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                // startActivity throws when no installed app handles the market
                                // scheme; the catch then sends the same package id to the web
                                // store URL.
                                Intent openUrl_market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.renrolor.Shutdown_donate"));
                                // NEW_TASK starts the store page in its own task, apart from the
                                // task this activity removes when the dialog closes.
                                openUrl_market_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(openUrl_market_intent);
                            }
                            catch (Exception e_estore)
                            {
                                try
                                {
                                    Intent openUrl_market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.renrolor.Shutdown_donate"));
                                    openUrl_market_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(openUrl_market_intent);
                                }
                                catch (Exception e_web)
                                {
                                    //nothing~~
                                }
                            }

                            dialog.dismiss();
                        }
                    });

            // The preference write has its own try, so a failure there still lets exec_sub request
            // the power menu.
            dialog_donate.setButton(DialogInterface.BUTTON_NEUTRAL, dont_remind_string, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                settings.edit().putBoolean("hide_notice_donate", true).commit();
                            }
                            catch (Exception e)
                            {

                            }

                            //執行程序
                            exec_sub();

                            dialog.dismiss();
                        }
                    });

            // Back or a touch outside the dialog cancels it without a button, and that still
            // requests the power menu.
            dialog_donate.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            //執行程序
                            exec_sub();
                        }
                    });

            // Runs after any button and after a cancel. Where a path called exec_sub, that method
            // has already posted its delayed checks before the task is removed here.
            dialog_donate.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            try
                            {
                                finishAndRemoveTask();
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });

            try
            {
                // Applied just before show; a failure here is ignored so that the dialog is still
                // shown.
                setTheme(R.style.MaterialNoActionBar);
            }
            catch (Exception e)
            {

            }
            dialog_donate.show();
        }
        catch (Exception e)
        {

        }
    }

    //----
    private void notice_no_power_on_feature()
    {
        try
        {
            AlertDialog dialog_notice = new AlertDialog.Builder(MainActivity.this).create();

            if (check_locale_language("zh") == true)
            {
                //繁體中文
                dialog_notice.setTitle("注意");
                dialog_notice.setMessage("\n這個程式沒有開機功能, 請確認手機\"開機按鈕\"是否正常動作.\n");
            }
            else
            {
                dialog_notice.setTitle("Notice");
                dialog_notice.setMessage("\nThis app doesn't have \"Power On\" feature, please confirm whether the phone \"Power button\" works normally.\n");
            }

            dialog_notice.setIcon(R.drawable.shutdown_main);

            // OK requests the power menu without hiding the notice, so the notice appears again on
            // the next launch.
            dialog_notice.setButton(DialogInterface.BUTTON_POSITIVE, ok_string, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //執行程序
                            exec_sub();

                            dialog.dismiss();
                        }
                    });

            // Stores hide_notice_no_power, which onCreate checks before building this dialog, and
            // then requests the power menu the same way OK does.
            dialog_notice.setButton(DialogInterface.BUTTON_NEUTRAL, dont_remind_string, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                settings.edit().putBoolean("hide_notice_no_power", true).commit();
                            }
                            catch (Exception e)
                            {

                            }

                            //執行程序
                            exec_sub();

                            dialog.dismiss();
                        }
                    });

            dialog_notice.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            //執行程序
                            exec_sub();
                        }
                    });

            dialog_notice.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            try
                            {
                                finishAndRemoveTask();
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });

            try
            {
                setTheme(R.style.MaterialNoActionBar);
            }
            catch (Exception e)
            {

            }
            dialog_notice.show();
        }
        catch (Exception e)
        {

        }
    }

    //--------------------------------------------------------------------------------------------

    public static boolean isFirstInstall(Context context)
    {
        boolean firstinstall = true;

        try
        {
            // Both timestamps come from the same package entry. They are equal only while the app
            // has not been updated since it was first installed.
            if(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime)
            {
                firstinstall = true;
            }
            else
            {
                firstinstall = false;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            //nothing~~
        }
        // If the package lookup fails, the initial true is returned.
        return firstinstall;
    }

    //----
    public static boolean isInstallFromUpdate(Context context)
    {
        boolean isUpdated = false;

        try
        {
            // The same comparison as isFirstInstall with the result inverted, except that a failed
            // lookup returns false here instead of true.
            if(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime)
            {
                isUpdated = false;
            }
            else
            {
                isUpdated = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            //nothing~~
        }
        return isUpdated;
    }

    //----
    public void check_first_update_install()
    {
        try
        {
            // The default 0 never equals a real lastUpdateTime, so the very first run is handled
            // like a new install and writes the defaults below.
            long last_install_time = settings.getLong ("last_install_time", 0);
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            long new_update_time = packageInfo.lastUpdateTime;

            // Any change of lastUpdateTime, such as an update or a reinstall, stores the new time
            // and resets the launch counter and all hide flags. Notices dismissed with "Don't
            // remind" therefore return after each update.
            if (last_install_time != new_update_time)
            {
                //---------------------------------------------------------------------
                //new update install!
                settings.edit().putLong("last_install_time", new_update_time).commit();

                //clear all set flag
                settings.edit().putInt("had_permission_exec", 0).commit();
                settings.edit().putBoolean("hide_notice_no_power", false).commit();
                settings.edit().putBoolean("hide_notice_donate", false).commit();
                settings.edit().putBoolean("hide_notice_uninstall", false).commit();
            }
        }
        catch (Exception e)
        {
            //nothing~
        }
    }


    private void modify_phone_protect_item_dialog()
    {
        try
        {
            // Shown when the service was seen enabled before but is now off. It has only a
            // positive button and no cancel listener, so back goes straight to the dismiss
            // listener and the task ends without a power request.
            AlertDialog des_dialog = new AlertDialog.Builder(MainActivity.this).create();

            if (check_locale_language("zh") == true)
            {
                //繁體中文
                des_dialog.setTitle("遺失電源控制權限");
                des_dialog.setMessage("\n請在手機管理程式內設定 \"Shuntdown\" 為保護級別, 防止 \"電源控制權限\" 被記憶體管理程式剔除!\n");
            }
            else
            {
                des_dialog.setTitle("Lost \"Accessibility permission\"");
                des_dialog.setMessage("\nPlease set \"Shuntdown\" as protection level in memory manager to prevent \"Accessibility permission\" from being removed by the memory management program!\n");
            }

            des_dialog.setIcon(R.drawable.shutdown_main);

            des_dialog.setButton(DialogInterface.BUTTON_POSITIVE, permission_again_string, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        // NO_HISTORY keeps the settings screen out of the back stack once the user
                        // leaves it. NEW_TASK starts it in its own task, separate from the one
                        // this activity removes on dismiss.
                        Intent it_action_access = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        it_action_access.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_action_access);
                    }
                    catch (Exception e)
                    {

                    }

                    dialog.dismiss();
                }
            });

            des_dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    try
                    {
                        finishAndRemoveTask();
                    }
                    catch (Exception e)
                    {

                    }
                }
            });

            try
            {
                setTheme(R.style.MaterialNoActionBar);
            }
            catch (Exception e)
            {

            }
            des_dialog.show();
        }
        catch (Exception e)
        {

        }

    }

    /**
     * accessService writes the power-menu action's return value here, and the delayed checks in
     * this class read it. Because it is static, it is shared only while both classes run in the
     * same process. Each request first sets it to false, so a true left from an earlier request is
     * not taken as success.
     */
    static boolean exec_flag = false ;

    /**
     * Asks the user to enable the accessibility service. OK opens the accessibility settings
     * screen and Cancel only closes the dialog; both then end the task through the dismiss
     * listener.
     */
    private void ask_permission()
    {
        try
        {
            AlertDialog des_dialog = new AlertDialog.Builder(MainActivity.this).create();

            if (check_locale_language("zh") == true)
            {
                //繁體中文
                des_dialog.setTitle("權限需求");
                des_dialog.setMessage("\n針對電源控制權限需要您的同意!\n\n請為 \"" + getString(R.string.app_name) + "\" 取得控制權限.\n");
            }
            else
            {
                //english~~
                des_dialog.setTitle("Permission");
                des_dialog.setMessage("\nThe accessibility setting permission of the \"" + getString(R.string.app_name) + "\" is required!\n");
            }

            des_dialog.setIcon(R.drawable.shutdown_main);

            des_dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok_string, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        Intent it_action_access = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        it_action_access.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_action_access);
                    }
                    catch (Exception e)
                    {

                    }

                    dialog.dismiss();
                }
            });

            // Cancel only closes the dialog. The next launch, with the counter still 0, asks
            // again.
            des_dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel_string, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            des_dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    try
                    {
                        finishAndRemoveTask();
                    }
                    catch (Exception e)
                    {

                    }
                }
            });

            try
            {
                setTheme(R.style.MaterialNoActionBar);
            }
            catch (Exception e)
            {

            }
            des_dialog.show();
        }
        catch (Exception e)
        {
            //dialog failed, try the power dialog directly
            try
            {
                // Reached only when building or showing the dialog throws. It then tries the power
                // menu directly with the same timing as exec_sub, and if that still fails it opens
                // the accessibility settings and shows a toast.
                exec_flag = false ;
                try
                {
                    Intent power_dialog_intent = new Intent(getApplicationContext(), accessService.class);
                    power_dialog_intent.putExtra("REQ_event", "access_event_power_dialog");
                    // The same request exec_sub sends; exec_flag was cleared just above, so only
                    // this attempt's result is read.
                    startService(power_dialog_intent);
                }
                catch (Exception e2)
                {

                }

                //---------------------------------

                Handler m_handler = new Handler();
                Runnable m_Runnable = new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Three hundred milliseconds after the first request, a true flag
                            // means the service ran the action, so the task is removed.
                            if (exec_flag == true)
                            {
                                //get exec flag true
                                finishAndRemoveTask() ;
                            }
                            else
                            {
                                //get exec flag false

                                //------------------------
                                try
                                {
                                    Intent retry_power_dialog_intent = new Intent(getApplicationContext(), accessService.class);
                                    retry_power_dialog_intent.putExtra("REQ_event", "access_event_power_dialog");
                                    startService(retry_power_dialog_intent);
                                }
                                catch (Exception e)
                                {

                                }

                                //--------------------

                                Handler inner_m_handler = new Handler();
                                Runnable inner_m_Runnable = new Runnable()
                                {
                                    public void run()
                                    {
                                        // A second check 500 ms after the retry. If the flag is
                                        // still false, no request succeeded, so the user is sent
                                        // to enable the service.
                                        if (exec_flag == false)
                                        {
                                            try
                                            {
                                                Intent it_action_access = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                                it_action_access.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(it_action_access);
                                            }
                                            catch (Exception e)
                                            {

                                            }

                                            try
                                            {
                                                // The toast text uses the same "zh" check as the
                                                // dialogs and is shown after the settings screen has
                                                // been started.
                                                if (check_locale_language("zh") == true)
                                                {
                                                    //繁體中文
                                                    Toast.makeText(getApplicationContext(), "請為 \"" + getString(R.string.app_name) + "\" 取得無障礙設定權限.", Toast.LENGTH_LONG).show();
                                                }
                                                else
                                                {
                                                    //english
                                                    Toast.makeText(getApplicationContext(), "The accessibility setting permission of the \"" + getString(R.string.app_name) + "\" is required!", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            catch (Exception e)
                                            {

                                            }
                                        }

                                        // The task is removed whether or not the retry succeeded.
                                        finishAndRemoveTask() ;
                                    }
                                };
                                inner_m_handler.postDelayed(inner_m_Runnable, 500);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                };
                // The wait before giving up is about 800 ms in total: 300 ms to the first check
                // plus 500 ms after the retry.
                m_handler.postDelayed(m_Runnable, 300);
            }
            catch (Exception e1)
            {

            }
        }

    }

    //---------------------

    private void exec_sub()
    {
        try
        {
            // Requests the power menu from accessService and finishes the task once the result is
            // known or the retry window has passed; any exception on the way is swallowed.
            exec_flag = false ;
            Intent power_dialog_intent = new Intent(getApplicationContext(), accessService.class);
            power_dialog_intent.putExtra("REQ_event", "access_event_power_dialog");
            // startService delivers the request to accessService.onStartCommand, which writes the
            // action's result into exec_flag.
            startService(power_dialog_intent);

            //---------------------------------

            Handler m_handler = new Handler();
            Runnable m_Runnable = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Example: if the service returned true within 300 ms, the task ends here;
                        // otherwise one more request is sent.
                        if (exec_flag == true)
                        {
                            //get exec flag true
                            finishAndRemoveTask() ;
                        }
                        else
                        {
                            //get exec flag false

                            //------------------------
                            Intent retry_power_dialog_intent = new Intent(getApplicationContext(), accessService.class);
                            retry_power_dialog_intent.putExtra("REQ_event", "access_event_power_dialog");
                            startService(retry_power_dialog_intent);

                            //--------------------

                            Handler inner_m_handler = new Handler();
                            Runnable inner_m_Runnable = new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        finishAndRemoveTask() ;
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                }
                            };
                            // After the retry the task ends 500 ms later whatever the flag holds.
                            // Unlike the catch path in ask_permission, this path does not open the
                            // settings screen.
                            inner_m_handler.postDelayed(inner_m_Runnable, 500);
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            };
            // The 300 ms delay gives the service time to handle the first request before the flag
            // is read.
            m_handler.postDelayed(m_Runnable, 300);
        }
        catch (Exception e)
        {

        }
    }

    //--------------------------------------------------------------------------------------------

    public boolean isAccessibilitySettingsOn(Context mContext)
    {
        int accessibilityEnabled = 0;

        try
        {
            // A missing setting throws SettingNotFoundException and leaves 0, which makes the
            // method return false.
            accessibilityEnabled = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        }
        catch (Settings.SettingNotFoundException e)
        {
            //nothing~
        }

        if (accessibilityEnabled == 1)
        {
            try
            {
                // Colon-separated list of enabled services as "package/class" entries; null when
                // the setting is absent.
                String settingValue = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null)
                {
                    // The list looks like "pkg/.Svc:other/other.Svc". Splitting on ':' and then
                    // '/' yields package and class parts, so
                    // "com.renrolor.Shutdown/.accessService" yields "com.renrolor.Shutdown" as one
                    // part.
                    String[] settingValue_split = settingValue.split(":");
                    for (int i = 0; i < settingValue_split.length; i++)
                    {
                        String[] settingValue_split_sub = settingValue_split[i].split("/");
                        for (int j = 0; j < settingValue_split_sub.length; j++)
                        {
                            // A part counts as a match when it contains the package name, ignoring
                            // case, and has the same trimmed length. For "com.renrolor.Shutdown"
                            // (21 characters), "com.renrolor.Shutdown_donate" contains it but is
                            // 28 characters long, so only a part equal to the package name
                            // matches. A service of any class in this package passes the test.
                            if (settingValue_split_sub[j].toLowerCase().indexOf(mContext.getPackageName().toLowerCase()) != -1)
                            {
                                if (settingValue_split_sub[j].trim().length() == mContext.getPackageName().trim().length())
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }
        }

        // Also reached when the list is null, when no part matches, or when parsing throws.
        return false;
    }

    //-------------------------------------------
    public String get_locale_language()
    {
        String locale_language = "" ;
        try
        {
            //use the language in system
            Locale current_locale = null ;
            // LocaleList exists only from Android N, and its first entry is the user's top
            // language. Older versions fall back to Locale.getDefault().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                current_locale = LocaleList.getDefault().get(0);
            }
            else
            {
                current_locale = Locale.getDefault();
            }
            // Produces tags such as "zh-TW" or "en-US". A locale with no country gives a trailing
            // "-", as in "zh-"; on failure the empty string is returned.
            locale_language = current_locale.getLanguage() + "-" + current_locale.getCountry() ;
        }
        catch (Exception e)
        {

        }

        return locale_language ;
    }

    //--------------------------------------------------------------------------------------------------------

    public boolean check_locale_language(String language_prefix)
    {
        boolean get_result = false ;
        try
        {
            // Prefix test at index 0: "zh-TW" and "zh-CN" match "zh" and "en-US" does not. An
            // empty locale string gives -1 and therefore false.
            if (get_locale_language().trim().indexOf(language_prefix) == 0)
            {
                get_result = true ;
            }
        }
        catch (Exception e)
        {

        }

        return get_result ;
    }

}
