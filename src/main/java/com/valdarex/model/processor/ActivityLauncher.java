/*
 * Static helpers that build Intents and start screens, system settings, and mail, messaging, web
 * or store apps; most return true when the start call did not throw. The Activity-based start
 * methods all end in startActivityWithTransition. It picks a plain or for-result start, applies an
 * optional transition, clears the activity held by AmznApplication and shows a toast on failure.
 * The restart and home methods rebuild the package's own launcher Intent through restartLauncher.
 * The short-named methods at the end only forward to the longer ones.
 */
package com.valdarex.model.processor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;

import com.valdarex.controller.AmznApplication;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;

public final class ActivityLauncher
{
	/**
	 * Finishes the screen with RESULT_OK and a boolean extra "exitapp" set to true, so the screen
	 * that started it for a result finds that flag in the result Intent.
	 */
	public static void exitApp(Activity activity)
	{
		Intent retValue = new Intent();
		retValue.putExtra("exitapp", true);
		activity.setResult(Activity.RESULT_OK, retValue);
		activity.finish();
	}
	
	public static void startHomeScreen(Context context)
	{
		// A null Intent makes restartLauncher build a bare ACTION_MAIN launcher Intent.
		startActivityClearTop(context, (Intent)null);
	}
	
	public static void startActivityClearTop(Context context, Intent intent)
	{
		// The given Intent is kept, with its extras, only when its action is ACTION_MAIN; any
		// other Intent is replaced by a fresh one inside restartLauncher.
		ActivityLauncher.restartLauncher(
				context, 
				intent, 
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}
	
	public static void launchHome(Context context, boolean isNewTask)
	{
		// The action is built from the package name, so package a.b gives "a.b.ACTION_HOME". It
		// starts only if some activity declares a filter for that action; otherwise startActivity
		// throws to the caller.
		Intent intent = new Intent(context.getPackageName() + ".ACTION_HOME");
		startActivityWithFlags(context, isNewTask, intent);
	}
	
	public static void startActivityWithFlags(Context context, boolean isNewTask, Intent intent)
	{
		if (isNewTask)
		{
			// NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP with SINGLE_TOP
			// reuses an existing instance of the target in the task and drops the screens above
			// it, instead of stacking a new copy. The flags are added, so flags already on the
			// Intent stay.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		context.startActivity(intent);
	}
	
	public static void restartApp(Context context)
	{
		restartAppWithIntent(context, (Intent)null);
	}
	
	public static void restartAppWithIntent(Context context, Intent resultIntent)
	{
		restartLauncher(context, resultIntent, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}
	
    public static void restartLauncher(Context context, Intent newIntent, int flags)
    {
        try
        {
            String packageName = context.getPackageName();
            // The launcher class is looked up from the package manager at run time.
            // getLaunchIntentForPackage returns null when the package has no launcher entry, and
            // the exception that follows is caught and logged below.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(packageName);
            String className = launcher.getComponent().getClassName();
            Intent intent = newIntent;
            // Only an ACTION_MAIN Intent from the caller is reused, with its extras. Null or any
            // other action is replaced by a new ACTION_MAIN Intent, so extras on such an Intent
            // are lost.
            if ((intent == null) || (!Intent.ACTION_MAIN.equals(intent.getAction())))
            {
                intent = new Intent(Intent.ACTION_MAIN);
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageName, className));
            // Zero means no extra flags; non-zero values are OR-ed into any flags the Intent
            // already carries.
            if (0 != flags) intent.addFlags(flags);
    		context.startActivity(intent);
        }
        catch (Exception e)
        {
			// Any failure, including a missing launch Intent, is only logged; the caller gets no
			// signal.
			ErrorLogger.logException(e);
        }
    }
    
    /**
     * Builds the same launcher Intent as restartLauncher, but always fresh and returned unstarted.
     * There is no try block, so a package with no launcher entry makes this throw.
     */
    public static Intent createLauncherIntent(Context context, int flags)
    {
        String packageName = context.getPackageName();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = launcher.getComponent().getClassName();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        if (0 != flags) intent.addFlags(flags);
        return intent;
    }
    
	public static Class findActivityClass(String className)
	{
		Class result = null;
		try
		{
			if (className == null) return result;
			// The name is appended with no separator, so className needs its own leading dot:
			// ".Main" loads com.valdarex.amznpro.Main. A null or unloadable name yields null, and
			// the lookup exception is dropped.
			result = Class.forName("com.valdarex.amznpro" + className);
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	public static Intent createIntentForClassName(Context context, String className)
	{
		Intent result = null;
		if (context == null) return result;
		
		// Returns null when context is null or findActivityClass cannot load the class.
		Class clazz = ActivityLauncher.findActivityClass(className);
		if (clazz != null)
		{
			result = new Intent(context, clazz);
		}
		return result;
	}
	
	public static boolean startActivityClass(Activity activity, Class activityClass)
	{
		return startActivity(activity, new Intent(activity, activityClass));
	}
	
	public static boolean startActivityClassForResult(Activity activity, Class activityClass, int requestCode)
	{
		Intent intent = new Intent(activity, activityClass);
		// Animation ids of zero mean no transition override.
		return ActivityLauncher.startActivityWithTransition(activity, intent, requestCode, 0, 0);
	}

	public static boolean startActivityClassWithTransition(Activity activity, Class activityClass, int requestCode, int anim1, int anim2)
	{
		Intent intent = new Intent(activity, activityClass);
		return ActivityLauncher.startActivityWithTransition(activity, intent, requestCode, anim1, anim2);
	}

	public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode)
	{
		return ActivityLauncher.startActivityWithTransition(activity, intent, requestCode, 0, 0);
	}
	
	public static boolean startActivityWithTransition(Activity activity, Intent intent, int requestCode, int anim1, int anim2)
	{
		boolean result = false;
		try
		{
			if ((activity != null) && (intent != null))
			{
				// Only a positive requestCode starts for a result. A code of 0 or below starts
				// plainly and no result comes back.
				if (requestCode > 0)
				{
					activity.startActivityForResult(intent, requestCode);
				}
				else
				{
					activity.startActivity(intent);
				}
				// Both animation resource ids must be positive; if either is 0 the transition is
				// left unchanged.
				if ((anim1 > 0) && (anim2 > 0))
				{
					activity.overridePendingTransition(anim1, anim2);
				}
				// This runs only when the start call did not throw; it clears the activity
				// reference held by AmznApplication.
				AmznApplication app = AmznApplication.getInstance();
				if (app != null) app.setActivity(null);
				result = true;
			}
		}
		catch (Exception e)
		{
			// Any start failure, such as no app handling the Intent, shows the not-installed
			// message and leaves the result false.
			ToastUtil.makeToastWithDuration(
					activity, 
					ResourceIds3.msg_app_for_that_feature_not_install, 
					17);
			ErrorLogger.logException(e);
		}
		return result;
	}
	
	public static boolean startActivity(Activity activity, Intent intent)
	{
		return ActivityLauncher.startActivityWithTransition(activity, intent, 0, 0, 0);
	}
	
	public static boolean openAppSettings(Context context)
	{
		boolean result = false;
		try
		{
			// Opens this package's own details page in system settings.
			Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS); 
			i.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(i);
			result = true;
		}
		catch (ActivityNotFoundException e)
		{
			// If the details screen is missing, the general applications list opens instead, but
			// the result stays false. A failure here is not caught and reaches the caller.
			context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		}
		return result;
	}
	
	public static boolean openUrl(Activity activity, String url)
	{
		boolean result = false;
		if (url != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// setFlags replaces all flags with NEW_TASK, so the browser opens in its own task.
			// Failures go through startActivity's toast and false result.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			result = ActivityLauncher.startActivity(
					activity, 
					intent);
		}
		return result;
	}
	
	public static boolean openMarketPage(Context context, String pageId)
	{
		boolean result = false;
		try 
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			// pageId is appended as is, with no URI encoding. On a device with no handler for
			// market: links, startActivity throws; the exception is logged and the result is
			// false.
			i.setData(Uri.parse("market://details?id=" + pageId));
			context.startActivity(i);
			result = true;
		} 
		catch (Exception e) 
		{
			ErrorLogger.logException(e);
		}
		return result;
	}
	
	public static boolean isCurrentActivity(Activity activity)
	{
		// Compares this screen's fully qualified class name against the top activity of the
		// running task.
		String currentActivity = activity.getClass().getName();
		return isTopActivity(activity, currentActivity);
	}
	
    public static boolean isTopActivity(Activity activity, String activityName)
    {
    	boolean isTopActivity = false;
    	if (activity != null)
    	{
	    	// Get an instance of the Activity Manager
			ActivityManager activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
			
			// Get a list of running tasks, we are only interested in the last one,
			// the top most so we give a 1 as parameter so we only get the topmost.
			ActivityManager.RunningTaskInfo task = activityManager.getRunningTasks(1).get(0);
			// The comparison ignores case but needs the full class name, e.g.
			// "com.x.MainActivity", not a simple name. The lookup assumes getRunningTasks returns
			// at least one task.
			String activityString = task.topActivity.getClassName();
			if (activityString.equalsIgnoreCase(activityName)) isTopActivity = true;
    	}
		return isTopActivity;
    }
    
    public static boolean sendSms(Activity activity, String msg)
    {
    	boolean result = false;
    	if ((activity != null) && (msg != null))
    	{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Targets the messaging app by MIME type rather than by a recipient URI. The text goes
			// in the "sms_body" extra and no recipient is set.
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("sms_body", msg);
			result = startActivity(activity, intent);
    	}
    	return result;
    }

	public static boolean sendEmail(Activity activity, String[] emails, String[] cc, String[] bcc, String subject, String body, boolean useHtml, String chooserTitle, ArrayList<String> attachments) 
	{
		ArrayList<Uri> extraStream = new ArrayList<Uri>();
		if ((attachments != null) && (!attachments.isEmpty()))
		{
			for (String path : attachments) 
			{
				if (FileUtils.checkPathType(path, false))
				{
					extraStream.add(Uri.parse("file://" + path));
				}
			}
		}
		int nbAttachment = extraStream.size();
		
		// The count of accepted attachments picks the action and the extra's shape. With 0 no
		// stream is sent, with 1 a single Uri goes with ACTION_SEND, and with 2 or more an
		// ArrayList goes with ACTION_SEND_MULTIPLE. For example, three paths with one rejected
		// give two URIs and ACTION_SEND_MULTIPLE.
		String action = nbAttachment > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;
		Intent intent = new Intent(action);
		intent.setType(useHtml ? "text/html" : "text/plain");

		// Recipients are added even when the array is empty, while cc and bcc are added only when
		// they hold at least one address.
		if (emails != null) intent.putExtra(Intent.EXTRA_EMAIL, emails);
		if ((cc != null) && (cc.length > 0)) intent.putExtra(Intent.EXTRA_CC, cc);
		if ((bcc != null) && (bcc.length > 0)) intent.putExtra(Intent.EXTRA_BCC, bcc);
		if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// With useHtml the body goes through Html.fromHtml into styled text and the type is
		// text/html; otherwise the raw string goes as text/plain.
		if (body != null) intent.putExtra(Intent.EXTRA_TEXT, useHtml ? Html.fromHtml(body) : body);
		if (nbAttachment > 1)
		{
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, extraStream);
		}
		else if (nbAttachment == 1)
		{
			intent.putExtra(Intent.EXTRA_STREAM, extraStream.get(0));
		}
		// The chooser lets the user pick a handler for the send action; a null title falls back to
		// "Choose Email Client".
		Intent choice = Intent.createChooser(
				intent, 
				chooserTitle != null ? chooserTitle : "Choose Email Client");
		return startActivity(activity, choice);
	}
	
	public static boolean sendGmail(Activity activity, String[] emails, String[] cc, String[] bcc, String subject, String body, boolean useHtml, ArrayList<String> attachments) 
	{
		ArrayList<Uri> extraStream = new ArrayList<Uri>();
		if ((attachments != null) && (!attachments.isEmpty()))
		{
			for (String path : attachments) 
			{
				if (FileUtils.checkPathType(path, false))
				{
					extraStream.add(Uri.parse("file://" + path));
				}
			}
		}
		int nbAttachment = extraStream.size();
		
		String action = nbAttachment > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;
		Intent intent = new Intent(action);
		// Names a fixed compose activity instead of letting the user choose; apart from this the
		// Intent is built exactly like sendEmail's.
		intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		intent.setType(useHtml ? "text/html" : "text/plain");

		if (emails != null) intent.putExtra(Intent.EXTRA_EMAIL, emails);
		if ((cc != null) && (cc.length > 0)) intent.putExtra(Intent.EXTRA_CC, cc);
		if ((bcc != null) && (bcc.length > 0)) intent.putExtra(Intent.EXTRA_BCC, bcc);
		if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (body != null) intent.putExtra(Intent.EXTRA_TEXT, useHtml ? Html.fromHtml(body) : body);
		if (nbAttachment > 1)
		{
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, extraStream);
		}
		else if (nbAttachment == 1)
		{
			intent.putExtra(Intent.EXTRA_STREAM, extraStream.get(0));
		}
		
		boolean result = false;
		try 
		{
			// Calls the Activity directly rather than startActivity above. A missing compose
			// activity or a null activity therefore gives false silently, with no toast, no log
			// and no AmznApplication update.
			activity.startActivity(intent);
			result = true;
		}
		catch (Exception e)
		{
		}
		return result;
	}

	// Names the callers use for the methods above.

	public static boolean start(Activity activity, Class activityClass) {
		return startActivityClass(activity, activityClass);
	}

	public static void start(Context context, boolean isNewTask, Intent intent) {
		startActivityWithFlags(context, isNewTask, intent);
	}

	public static boolean start(Activity activity, Intent intent, int requestCode, int anim1, int anim2) {
		return startActivityWithTransition(activity, intent, requestCode, anim1, anim2);
	}

	public static boolean start(Activity activity, Class activityClass, int requestCode, int anim1, int anim2) {
		return startActivityClassWithTransition(activity, activityClass, requestCode, anim1, anim2);
	}

	public static boolean startForResult(Activity activity, Class activityClass, int requestCode) {
		return startActivityClassForResult(activity, activityClass, requestCode);
	}

	public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
		return startActivityForResult(activity, intent, requestCode);
	}

	public static boolean startForResult(Activity activity, Class activityClass, int requestCode, int anim1, int anim2) {
		return startActivityClassWithTransition(activity, activityClass, requestCode, anim1, anim2);
	}

	public static boolean startForResult(Activity activity, Intent intent, int requestCode, int anim1, int anim2) {
		return startActivityWithTransition(activity, intent, requestCode, anim1, anim2);
	}

	public static boolean startActivityWithAnim(Activity activity, Intent intent, int requestCode, int anim1, int anim2) {
		return startActivityWithTransition(activity, intent, requestCode, anim1, anim2);
	}

	public static boolean startActivityClassWithAnim(Activity activity, Class activityClass, int requestCode, int anim1, int anim2) {
		return startActivityClassWithTransition(activity, activityClass, requestCode, anim1, anim2);
	}

	public static boolean launch(Activity activity, Class activityClass, int requestCode) {
		// Same as startForResult with a Class; a requestCode of 0 or below starts without a
		// result.
		return startActivityClassForResult(activity, activityClass, requestCode);
	}

	/**
	 * An intent naming the screen "com.valdarex.amznpro" + className by name, as the manifest declares
	 * it; unlike createIntentForClassName it does not load the class first.
	 */
	public static Intent createIntent(Context context, String className) {
		if (context == null || className == null) return null;
		return new Intent().setClassName(context, "com.valdarex.amznpro" + className);
	}

	public static void restart(Context context) {
		restartApp(context);
	}

	/**
	 * Closes a screen that failed to set itself up; with canceled set it reports RESULT_CANCELED to
	 * the screen that started it.
	 */
	public static void closeOnError(Activity activity, boolean canceled) {
		if (activity == null) {
			return;
		}
		if (canceled) {
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
	}
}
