/*
 * Runs the pets' life simulation in the background. A Timer fires every timespeed ms, and on each
 * tick the service reloads the pet list. For every living pet it advances sickness, death, needs,
 * droppings, aging and evolution, then saves the list. Counters held in fields are shared by all
 * pets and set how often each need falls. Static helpers send per-type notifications, animate the
 * widget in step with screen on/off broadcasts, and move a pet to its next life stage. Each helper
 * loads and saves its own Hatchis, so the tick reloads its list after calling one.
 */
package com.garmerio.hatchilib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service with no binding (onBind returns null). All the work happens on the Timer thread
 * created in startservice and is stopped in onDestroy.
 */
public class HeartService extends Service {                                                                                                           // service

    //Variables

    static final int BACKUP_FREQUENCY = 6;
    public static int FIRST_HUNGER_NOTIFICATION=0;
    public static int FIRST_HYGIENE_NOTIFICATION=0;
    public static int FIRST_SICK_NOTIFICATION=0;
    public static int FIRST_DEAD_NOTIFICATION=0;
    public static int timespeed=10000; //10sec. 
    /**
     * Replaced when a clock jump restarts the schedule, and set to null by onDestroy. Both happen
     * under the service's lock, and a null value tells a running tick that the service is gone.
     */
    private Timer _timer;                                                                                                                               // timer

    public static int widgetIndex =2;                                                                                             // widget index
    /**
     * The tick's own copy of the pet list. Static helpers write through separate Hatchis
     * instances, so this list is refreshed after each of them to pick up what they saved.
     */
    private Hatchis mHatchis;			                             	                                                                            
    Handler heartbeatHandler;
    /**
     * Tick counters shared by every pet. Each wraps at its own limit after the loop, and a need
     * falls on the tick its counter hits the matching value. For example, hungerRate runs 0..29,
     * so hunger falls once every 30 ticks, which is 5 minutes at 10 s a tick.
     */
    private int hungerRate = 0;
    private int energyRate = 0;
    private int hygieneRate = 0;
    private int smartRate = 0;
    private int activeRate = 0;
    private int happyRate = 0;
    private int actionResetRate = 0;
    /**
     * Runs 0..6, so a sleeping pet regains one energy point every 7 ticks.
     */
    private long sleepingCount = 0;
	int ticksSinceWidgetUpdate=0;			
	/**
	 * Wall-clock time of the previous tick, compared with the current time to spot a clock change.
	 */
	private long lastSystemTime = -1;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Default preferences. They hold the TIME_BACKWARDS and LAST_BACKUP values and the last-shown
     * time of each notification type.
     */
    SharedPreferences genPref;

	@Override
	public void onCreate() {
		super.onCreate();

        // genPref and mHatchis must exist before startservice, because the first tick runs at once
        // on the timer thread.
        genPref = PreferenceManager.getDefaultSharedPreferences(this);
		mHatchis = new Hatchis(this);

        // Assigned before startservice, so widgetAnimateStart has a receiver to register.
        powerReceiver = new PowerReceiver();

        startservice();
    }

	private void startservice() {
        // pm is read at the end of every tick to choose the widget refresh interval.
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        _timer = new Timer();
        Calendar cal = Calendar.getInstance();
        // Seeded here so the first tick sees a gap of about zero and does not restart the timer.
        lastSystemTime = cal.getTimeInMillis();
        createNewTimerTask();
        // Fixed-rate scheduling: the first tick runs at once, then one runs every timespeed ms. If
        // ticks fall behind, Timer runs the missed ones in quick succession.
        _timer.scheduleAtFixedRate(timerTask, 0, timespeed);

        // The widget is animated only when at least one widget is placed.
        if (MainActivity.widgetCount(this) > 0) widgetAnimateStart(this);
    }
	
	/**
	 * Rebuilt by createNewTimerTask before each scheduling, because a TimerTask can be scheduled
	 * only once.
	 */
	TimerTask timerTask;
   
	/**
	 * Builds the per-tick task. It runs on the Timer's thread, not the main thread, and reads and
	 * writes the service's fields directly.
	 */
	void createNewTimerTask()
  {
  	  timerTask = new TimerTask() {
  		  @Override
      public void run () {  

            //Check if the user changed their system time at all, and if they have then we need to restart the service.
            Calendar cal = Calendar.getInstance();
            long systemTime = cal.getTimeInMillis();
            // Example: a clock set forward three hours makes a gap of about 10,800,000 ms. That is
            // over the 7,200,000 ms limit, so the timer is restarted.
            final long oneHour = 60*60*1000;
            // The gap is measured from the previous tick, so only a clock change makes it large.
            if (systemTime-lastSystemTime > 2*oneHour || lastSystemTime-systemTime > 2*oneHour) {
                //They time changed by more than two hours... seems unlikely it was a daylight savings shift.
                //Let's restart the service.
                // Timer.cancel does not stop the task that is running. The rest of this tick still
                // runs, and the new timer fires its first tick straight away. The lock keeps
                // onDestroy from cancelling the old timer while the new one starts.
                synchronized (HeartService.this) {
                    // A null timer means onDestroy has already run, so the tick stops here instead
                    // of starting a new Timer.
                    if (_timer == null) return; // destroyed
                    _timer.cancel();
                    _timer = new Timer();
                    createNewTimerTask();
                    _timer.scheduleAtFixedRate(timerTask, 0, timespeed);
                }
            }
            // Updated even after a restart, so the new timer's immediate first tick compares
            // against this time and does not restart again.
            lastSystemTime = systemTime;

	        // Reloaded every tick to pick up changes saved by the app or by the helpers since the
	        // last tick.
	        mHatchis.refreshList();

            // The size is read on every pass, so the loop follows a list that was reloaded partway
            // through.
            for (int index = 0; index < mHatchis.getHatchis().size(); index++) {

                // Within this file, TIME_BACKWARDS is written true only by the return below and
                // false by each tick that finishes. While it is true, each pet's birth time is
                // checked against the clock before anything else runs for it.
                if (genPref.getBoolean("TIME_BACKWARDS", false) == true) {
                    if (HeartService.isTimeBackwards(HeartService.this, index)) {
                        SharedPreferences.Editor ed = genPref.edit();
                        ed.putBoolean("TIME_BACKWARDS", true);
                        ed.commit();
                        // Returning here skips the remaining pets, the counter steps, the backup
                        // and the widget update. The flag stays true, so the next tick checks
                        // again.
                        return;
                    } else {
                        // When the clock is no longer behind the birth time, the missed time is
                        // replayed for this pet before its normal tick runs.
                        MainActivity.catchupTime(HeartService.this, false, index);
                        // catchupTime saves through its own Hatchis; load what it wrote.
                        mHatchis.refreshList();
                    }
                }

                // Dead pets are skipped entirely. Their counters, life time and mHeartTime no
                // longer change.
                if (mHatchis.getHatchi(index).mIsAlive == true) {

                    /** Depending on how close we are to the sick threshhold, we display the sick notification */
                    if (mHatchis.getHatchi(index).mSickCount > 8640) {
                         // 8640 ticks at 10 s is 24 hours of being both starving and dirty. The
                         // per-type time check stamps the time even when showNotification later
                         // drops the notice because notifications are off or the app is in front.
                         if (hasNotShownNotificationTypeForAWhile(ActionType.SICK))
                            showNotification(HeartService.this, ActionType.SICK, mHatchis.getHatchi(index));

                        mHatchis.getHatchi(index).mIsSick = true;
                        // mDeathCount counts the ticks spent this sick. The else branch sets it
                        // back to 0 as soon as the sick count falls below the limit.
                        mHatchis.getHatchi(index).mDeathCount++;

                        // The sound plays only on the first sick tick, and only while the app is
                        // in the foreground.
                        if (mHatchis.getHatchi(index).mDeathCount == 1 && MainActivity.isForeground) {
                            MainActivity.playSoundfromService(HeartService.this, R.raw.sick);
                        }
                    } //end if
                    else {
                        //Increment sick count if they're starving and stinky, otherwise set sick count to zero

                        if (mHatchis.getHatchi(index).mHunger < 25 && mHatchis.getHatchi(index).mHygiene < 25) {
                            // A vaccinated pet never builds up a sick count: it is held at 0 even
                            // while starving and dirty.
                            if (mHatchis.getHatchi(index).mVaccination == false) {
                                mHatchis.getHatchi(index).mSickCount++;
                            } else {
                                mHatchis.getHatchi(index).mSickCount = 0;
                            }
                        } else {
                            // Any tick with hunger or hygiene at 25 or above clears the build-up,
                            // so the 8640 ticks must come in one unbroken run.
                            mHatchis.getHatchi(index).mSickCount = 0;
                        }

                        //If they're not SICK sick, then sick count should go back to zero.
                        mHatchis.getHatchi(index).mIsSick = false;
                        mHatchis.getHatchi(index).mDeathCount = 0;

                    }
                        //-------------------------

                        /** Depending on how close we are to death because of being sick, we display the very sick notification isntead of the usual one */
                        /** Very Sick */

                        if (mHatchis.getHatchi(index).mDeathCount == 1) {
                            // mDeathCount is 1 only on the first sick tick, so this notice shows
                            // once per illness and skips the per-type time check.
                            HeartService.showNotification(HeartService.this, ActionType.VERY_SICK, mHatchis.getHatchi(index));
                        }

                        /** Dies */
                        if (mHatchis.getHatchi(index).mDeathCount > 8640) {
                            // The pet dies once mDeathCount passes 8640, about another 24 hours of
                            // sickness. The rest of this pass still runs for it on this tick.
                            mHatchis.getHatchi(index).mIsAlive = false;
                            MainActivity.writeGrave(HeartService.this, mHatchis.getHatchi(index));

                            Map<String, String> flurryParams = new HashMap<String, String>();
                            flurryParams.put("Name", mHatchis.getHatchi(index).mName);
                            // Life time is in ticks, six per minute. For example, 8640 ticks is
                            // 1440 minutes, which is logged as 24 hours.
                            flurryParams.put("AgeHours", ((mHatchis.getHatchi(index).mLifeTime / 6) / 60) + "");
                            FlurryAgent.logEvent("Death", flurryParams);

                            // Broadcast so that any open screen can react to the death.
                            Intent intent = new Intent("PET_DEATH");
                            sendBroadcast(intent);

                            showNotification(HeartService.this, ActionType.DEAD, mHatchis.getHatchi(index));
                        }
                        //-------------------------

                        if (sleepingCount >= 6 && mHatchis.getHatchi(index).mIsSleeping && mHatchis.getHatchi(index).mEnergy < 100) {
                            // Energy is capped at 100. This can only run on ticks where
                            // sleepingCount has reached 6.
                            mHatchis.getHatchi(index).mEnergy++;
                        }

                        //Record achievements for longevity
                        if (mHatchis.getHatchi(index).mLifeTime == 7 * 24 * 60 * 6) {
                            // 7*24*60*6 = 60480 ticks is one week. Exact equality matches the
                            // single tick on which the life time reaches that value. The month and
                            // year checks below work the same way.
                            Achievements.completeAchievement(HeartService.this, Achievements.SURVIVE_WEEK);
                        }

                        if (mHatchis.getHatchi(index).mLifeTime == 30 * 24 * 60 * 6) {
                            Achievements.completeAchievement(HeartService.this, Achievements.SURVIVE_MONTH);
                        }

                        if (mHatchis.getHatchi(index).mLifeTime == 365 * 24 * 60 * 6) {
                            Achievements.completeAchievement(HeartService.this, Achievements.SURVIVE_YEAR);
                        }
                        //------------------

                        //Save to make sure we don't lose anything when exiting the app.
                        mHatchis.saveHatchis();

                        //See if they Evolved
                        if (HeartService.checkEvolutions(HeartService.this, mHatchis.getHatchi(index).mLifeTime + mHatchis.getHatchi(index).mForceEvoTime, mHatchis.getHatchi(index).mState, index)) {
                            // Evolution uses life time plus mForceEvoTime, so forced time speeds
                            // evolution but not the longevity achievements above. The save just
                            // before this call keeps this tick's changes, because the transforms
                            // load and save their own copy; this refresh then reads the new stage
                            // back.
                            mHatchis.refreshList();
                        }

                        //-------------------------

                        /** Main Needs loop */

                        if (hungerRate == 29) {
                            // Hunger falls once every 30 ticks and stops at 0.
                            if (mHatchis.getHatchi(index).mHunger > 0) mHatchis.getHatchi(index).mHunger--;
                            else {
                                // At 0, a HUNGRY notice may be sent, never while the pet is
                                // asleep, and at most once per 2 to 4 hours for this type.
                                if (!mHatchis.getHatchi(index).mIsSleeping && hasNotShownNotificationTypeForAWhile(ActionType.HUNGRY))
                                    showNotification(HeartService.this, ActionType.HUNGRY, mHatchis.getHatchi(index));
                            }
                        }

                        // energyRate wraps after 35, so >= 35 is true only at 35. Energy therefore
                        // falls once every 36 ticks, which is 6 minutes.
                        if (energyRate >= 35) //*Refers to when the pet should be put to bed
                        {
                            if (mHatchis.getHatchi(index).mEnergy > 0) mHatchis.getHatchi(index).mEnergy--;
                            else {
                                if (!mHatchis.getHatchi(index).mIsSleeping && hasNotShownNotificationTypeForAWhile(ActionType.SLEEPY))
                                    showNotification(HeartService.this, ActionType.SLEEPY, mHatchis.getHatchi(index));
                            }
                        }

                        // smartRate runs 0..32, so smarts fall once every 33 ticks.
                        if (smartRate == 32) {
                            if (mHatchis.getHatchi(index).mSmarts > 0) mHatchis.getHatchi(index).mSmarts--;
                            else {
                                if (!mHatchis.getHatchi(index).mIsSleeping && hasNotShownNotificationTypeForAWhile(ActionType.BORED))
                                    showNotification(HeartService.this, ActionType.BORED, mHatchis.getHatchi(index));
                            }
                        }

                        // Active falls on the same 33-tick cycle as smarts and shares the BORED
                        // time stamp with it, so one BORED notice covers both.
                        if (activeRate == 32) {
                            if (mHatchis.getHatchi(index).mActive > 0) mHatchis.getHatchi(index).mActive--;
                            else {
                                if (!mHatchis.getHatchi(index).mIsSleeping && hasNotShownNotificationTypeForAWhile(ActionType.BORED))
                                    showNotification(HeartService.this, ActionType.BORED, mHatchis.getHatchi(index));
                            }
                        }

                        // Hygiene falls once every 31 ticks and sends no notice at 0.
                        if (hygieneRate == 30) {
                            if (mHatchis.getHatchi(index).mHygiene > 0) mHatchis.getHatchi(index).mHygiene--;
                        }

                        // Happiness falls once every 21 ticks.
                        if (happyRate == 20) {
                            if (mHatchis.getHatchi(index).mHappy > 0) mHatchis.getHatchi(index).mHappy--;
                            else {
                                if (!mHatchis.getHatchi(index).mIsSleeping && hasNotShownNotificationTypeForAWhile(ActionType.MISSES_YOU))
                                    showNotification(HeartService.this, ActionType.MISSES_YOU, mHatchis.getHatchi(index));
                            }
                        }

                        // Exact match, so one poo per 2160 ticks (6 hours). doAPoo resets and
                        // saves the count through its own Hatchis, so this tick's changes are saved
                        // first. The refresh that follows lets this loop keep working on, and
                        // saving, the reset list.
                        if (mHatchis.getHatchi(index).mPooCount == 2160) {
                            mHatchis.saveHatchis();
                            doAPoo(HeartService.this, index);

                            mHatchis.refreshList();
                        }

                        // actionResetRate alternates between 0 and 1, so the action count is
                        // cleared every other tick, every 20 s.
                        if (actionResetRate == 1)
                            mHatchis.getHatchi(index).mActionCount = 0; //Reset action count

                        /** Life Counter */

                        //Aging
                        if (!mHatchis.getHatchi(index).mFountainOfYouth) {
                            // With mFountainOfYouth set, life time stops, which halts evolution
                            // and the longevity achievements. The poo count still advances.
                            mHatchis.getHatchi(index).mLifeTime++;
                        }
                        mHatchis.getHatchi(index).mPooCount++;
                        // The last tick replayed, so catchupTime starts from here.
                        mHatchis.getHatchi(index).mHeartTime = systemTime;
                    }
                }
	            
	            // Stepped once per tick after the loop, not once per pet, so every pet's needs
	            // fall on the same ticks.
	            hungerRate++;
	            energyRate++;
	            hygieneRate++;
	            smartRate++;
	            activeRate++;
	            happyRate++;
	            actionResetRate++;
                
	            sleepingCount++;

                // Each counter wraps to 0 one step past its trigger value, which fixes the cycle
                // lengths used above.
                if (hungerRate > 29) hungerRate = 0;
                if (energyRate > 35) energyRate = 0;
                if (hygieneRate > 30) hygieneRate= 0;
                if (smartRate > 32) smartRate = 0;
                if (activeRate > 32) activeRate = 0;
                if (happyRate > 20) happyRate= 0;
                if (actionResetRate > 1) actionResetRate = 0;
                
                if (sleepingCount > 6) sleepingCount= 0;

                // LAST_BACKUP counts down across ticks. For example, at 0 the preferences are
                // copied and the value is set to 6, then it reads 5, 4, 3, 2, 1, 0, so a copy is
                // made every seventh tick.
                int last_backup = genPref.getInt("LAST_BACKUP", 0);
                SharedPreferences.Editor ed = genPref.edit();
                // Clamps a stored value above BACKUP_FREQUENCY, so the wait never exceeds six
                // ticks.
                if (last_backup > BACKUP_FREQUENCY) last_backup = BACKUP_FREQUENCY;
                if (last_backup <= 0) {
                    SharedPreferences backup_prefs = getSharedPreferences("BACKUP_PREFS", 0);
                    // Copies the default preferences into the BACKUP_PREFS file.
                    MainActivity.copyPrefs(genPref, backup_prefs, true);
                    last_backup = BACKUP_FREQUENCY;
                } else {
                    last_backup--;
                }
                ed.putInt("LAST_BACKUP", last_backup);

                {
                    //Make sure all this information gets saved
                    mHatchis.saveHatchis();
                }

                // The flag is cleared only on a completed tick. It is committed together with
                // LAST_BACKUP in this single commit.
                ed.putBoolean("TIME_BACKWARDS", false);
                ed.commit();

                // Screen state sets how often the widget is redrawn.
                boolean isScreenOn = pm.isScreenOn();
                // limit updating widget to every 3 minutes with the screen on
                // and every 18 minutes with the screen off
                int max;
                if (isScreenOn) max = 3*60*1000;
                else max = 18 *60000;
                // lastUpdateTime is static and starts at 0, so the first tick always updates the
                // widget. After that, with the screen on, the next update waits at least 180,000
                // ms.
                if (lastUpdateTime + max < System.currentTimeMillis()) {
                    lastUpdateTime = System.currentTimeMillis();
                    MainActivity.updateWidget(HeartService.this);
                }
	        }
  	      };
  }

    /**
     * Returns true and records the current time when this notice type has not been stamped within
     * a random window of 2 to 4 hours. The type's name is the preference key.
     */
    private boolean hasNotShownNotificationTypeForAWhile(ActionType actionType) {
        long last = genPref.getLong(actionType.toString(), -1);
        long currentTime = System.currentTimeMillis();

        //Is there at least two hours between notifications of this type?
        Random r = new Random();
        // nextInt(3) + 2 gives 2, 3 or 4, drawn anew on every call. Example: a notice last stamped
        // 2.5 hours ago passes only when the draw is 2.
        int numberOfHours = r.nextInt(3) + 2;
        long waitTime = 60 * 60 * 1000 * numberOfHours;
        // -1 means this type has never been stamped.
        if (last == -1 || currentTime - last >= waitTime) {
            // Stamped before the caller shows the notice, so the window restarts even if
            // showNotification then returns early.
            genPref.edit().putLong(actionType.toString(), currentTime).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared across service instances, so the throttle survives the service being recreated.
     */
    static long lastUpdateTime = 0;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the context makes the widget handler drop the service context before the
        // service goes away.
        widgetAnimateHandler.context = null;
        // Same lock as the restart in the tick, so a restart cannot start a new Timer after this
        // cancel.
        synchronized (this) {
            _timer.cancel();
            _timer = null;
        }
        widgetAnimateStop(this);
    }

	/**
	 * Posts one notification for a pet event unless the user turned notifications off or the app
	 * is in the foreground. Then it asks the widget to refresh.
	 */
	public static void showNotification(Context context, ActionType type, Hatchi hatchi)
	{
        if (!(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_notifications_on", true))) {
            return;
        }

        // do not show notification if the user is already in the app
        if (MainActivity.isForeground) return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences genPref = PreferenceManager.getDefaultSharedPreferences(context);

        String hatchisName = hatchi.mName;
        // Falls back to an empty first name when none is stored.
        String usersFirstName = genPref.getString("usersfirstnamefb", "");
        CharSequence tickerText = type.getNotificationMessage(context, hatchisName, usersFirstName);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Tapping the notification opens MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Auto-cancel removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.navbar)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setTicker(tickerText)
                .setContentTitle(context.getString(R.string.Hatchi))
                .setContentText(tickerText)
                .setAutoCancel(true).getNotification();

        // The pattern is off 100 ms, on 200, off 100, on 500. Sound is added to the defaults after
        // getNotification.
        notification.vibrate=new long[]{100, 200, 100, 500};
        notification.defaults|=Notification.DEFAULT_SOUND;

        // The id is the type's ordinal, so a new notice of a type replaces the earlier one, even
        // when it is for another pet.
        notificationManager.notify(type.ordinal(), notification);

        // The widget is refreshed after the notice is posted.
        sendBroadcastToWidget(context);
    } //*****************************


    //------------------------- Animate Widget

    static PowerReceiver powerReceiver;
    /**
     * Pauses the widget animation when the screen turns off and resumes it when the screen turns
     * on.
     */
    public class PowerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
                widgetAnimateStopPrivate();
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
                widgetAnimateStartPrivate(context);
        }
    }

    static boolean widgetAnimating=false;
    /**
     * A single static handler drives the frames. Its context field is null while no animation
     * runs.
     */
    static WidgetHandler widgetAnimateHandler = new WidgetHandler();

    /**
     * Free-to-play users who have not purchased get a single static widget update. Everyone else
     * gets screen tracking and frames.
     */
    public static void widgetAnimateStart(Context context) {
        // set widget to static if user has not paid
        if (Build.FREE_TO_PLAY(context) && !MainActivity.hasPurchased(context)) MainActivity.updateWidget(context);
        else {
            registerForPowerBroadcasts(true, context);
            widgetAnimateStartPrivate(context);
            widgetAnimating = true;
        }
    }

    /**
     * Unregisters the screen receiver and cancels pending frames.
     */
    public static void widgetAnimateStop(Context context) {
        registerForPowerBroadcasts(false, context);
        widgetAnimating = false;
        widgetAnimateStopPrivate();
    }

    /**
     * Removes any pending frame message and clears the handler's context.
     */
    private static void widgetAnimateStopPrivate() {
        widgetAnimateHandler.removeMessages(0);
        widgetAnimateHandler.context = null;
    }

    /**
     * Removing before sending keeps at most one pending frame message.
     */
    private static void widgetAnimateStartPrivate(Context context) {
        widgetAnimateHandler.context = context;
        widgetAnimateHandler.removeMessages(0);
        widgetAnimateHandler.sendEmptyMessageDelayed(0, WidgetHandler.FRAME_DELAY);
    }

    /**
     * The receiver is registered on the application context, not the service, and must be
     * unregistered from the same context.
     */
    private static void registerForPowerBroadcasts(boolean register, Context context) {
        if (register) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.getApplicationContext().registerReceiver(powerReceiver, filter);
        } else if (powerReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; that case is ignored here.
                context.getApplicationContext().unregisterReceiver(powerReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Sends an explicit update broadcast to HatchiWidgetNew only when at least one such widget
     * exists.
     */
    private static void sendBroadcastToWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds_new = manager.getAppWidgetIds(new ComponentName(context, HatchiWidgetNew.class));
        if (appWidgetIds_new.length > 0) {
            Intent myWidgetUpdateNew = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            myWidgetUpdateNew.setClass(context, HatchiWidgetNew.class);
            context.sendBroadcast(myWidgetUpdateNew);
        }
    }

    PowerManager pm;


	//_________________ DO A POO ___________________

	static void doAPoo(Context context, int index)
	{
		// Loads its own copy of the list. The tick saves before calling this and reloads after it.
		Hatchis hatchis = new Hatchis(context);
		hatchis.getHatchi(index).mPooCount = 0;

		// The pet is marked as having pooped, and the counter restarts toward the next 2160-tick
		// mark.
		hatchis.getHatchi(index).mIsPood = true;
        hatchis.saveHatchis();

		showNotification(context, ActionType.POOPED, hatchis.getHatchi(index));
	}


	 /**
	  * Reads the pet's saved food, activity and weight counts and returns a weighted score. A
	  * score of 0 or below means lean and above 0 means heavy for the teen branch.
	  */
	 static float getFoodWeight(Context context, int index)
	  {
		 SharedPreferences genPref = PreferenceManager.getDefaultSharedPreferences(context);

		 Hatchis hatchis = new Hatchis(context);

		  //foods
		 int apple=hatchis.getHatchi(index).mNumApples;
		 int bread=hatchis.getHatchi(index).mNumBread;
		 int burger=hatchis.getHatchi(index).mNumBurger;
		 int cake=hatchis.getHatchi(index).mNumCake;
		 int icecream=hatchis.getHatchi(index).mNumIceCream;
		 int meat=hatchis.getHatchi(index).mNumMeat;

		 int pizza=hatchis.getHatchi(index).mNumPizza;
		 int sushi=hatchis.getHatchi(index).mNumSushi;

		 int milkshake=hatchis.getHatchi(index).mNumMilkshake;
		 int melon=hatchis.getHatchi(index).mNumMelon;
		 int salmon=hatchis.getHatchi(index).mNumSalmon;
		 int strawberry=hatchis.getHatchi(index).mNumStrawberry;
		 int chocolate=hatchis.getHatchi(index).mNumChocolate;

		 int grapes=hatchis.getHatchi(index).mNumGrapes;
		 int cappuccino=hatchis.getHatchi(index).mNumCoffee;
		 int cherries=hatchis.getHatchi(index).mNumCherries;
		 int banana=hatchis.getHatchi(index).mNumBananas;

		 int carrot=hatchis.getHatchi(index).mNumCarrots;
		 int water=hatchis.getHatchi(index).mNumWater;
		 int lemonade=hatchis.getHatchi(index).mNumLemonade;

         //reading / playing
         int read = hatchis.getHatchi(index).mNumRead;
         int play = hatchis.getHatchi(index).mNumPlay;

        //Gaining and loosing weight
        int weightGain = hatchis.getHatchi(index).mWeightGain;
        int weightLoss = hatchis.getHatchi(index).mWeightLoss;

		 int plusmin=0;

         // Each point of weight gain adds 2 and each point of loss subtracts 2, so these terms
         // outweigh any few foods.
         plusmin = weightGain * 2;
         plusmin -= weightLoss * 2;

		 float foodWEIGHT=0;

		 // Example: 3 apples and 1 pizza with 1 play and no gain or loss gives 0.03 + 0.05 - 0.02
		 // = 0.06, which is above 0 and counts as heavy.
		 foodWEIGHT=(float)(apple*0.01+bread*0.02+burger*0.04+cake*0.03+icecream*0.02+meat*0.03+pizza*0.05+sushi*0.03+milkshake*0.02+melon*0.02+salmon*0.02+strawberry*0.01+chocolate*0.04+grapes*0.01+cappuccino*0.01+cherries*0.01+banana*0.02+carrot*0.02+water*0.01+lemonade*0.02 - read * 0.01 - play * 0.02 + plusmin);

		 return foodWEIGHT;
	  }

	
	
/**
 * Moves a child to the teen stage (state 2) and picks the teen type. Returns 2 so that
 * checkEvolutions can carry on to the next stage.
 */
static int transformChildToTeen(Context context, int index) {

	Achievements.completeAchievement(context, Achievements.REACH_TEEN);

	SharedPreferences genPref = PreferenceManager.getDefaultSharedPreferences(context);
	// Records that an evolution happened in the preferences.
	setHasRecentlyEvolved(genPref);
	
	Hatchis hatchis = new Hatchis(context);
	hatchis.getHatchi(index).mState = 2;

	// The weight comes from saved data through a separate Hatchis, so the unsaved state change
	// above does not affect it.
	float foodWEIGHT=getFoodWeight(context, index);
	String pet = hatchis.getHatchi(index).mType;

	if (hatchis.getHatchi(index).mIsMysterious) {
		int active = hatchis.getHatchi(index).mActive;
		int smart = hatchis.getHatchi(index).mSmarts;

		if (hatchis.getHatchi(index).mUnstableDNA) {
			smart = active; //Make the hatchi able to permanently change their evolution by changing their stats
		}

		// For mysterious pets, the stronger stat picks the teen type, and a tie is settled by a
		// coin flip.
		if (smart > active) {
			pet = "m_teena";
		} else if (smart < active) {
			pet = "m_teenb";
		} else {
			Random r = new Random();
			int result = r.nextInt(2);
			if (result == 0) {
				pet = "m_teena";
			} else {
				pet = "m_teenb";
			}
		}

		hatchis.getHatchi(index).mType = pet;
		hatchis.saveHatchis();

		// The mysterious path logs the evolution but posts no EVOLVED notification.
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("State", "Teen");
		flurryParams.put("Type", pet);
		FlurryAgent.logEvent("Evolution", flurryParams);
	} else {
		if (hatchis.getHatchi(index).mUnstableDNA) {
			// Unstable DNA replaces the food score with +1 or -1 chosen at random.
			foodWEIGHT=(Math.random() < 0.5) ? 1 : -1; //Randomly choose one of the evolutions
		}

		// Every type other than childa takes the b branch.
		if(pet.equals("childa")) {
			if (foodWEIGHT <= 0) {
				pet = "teenaa";
			} else {
				pet = "teenab";
			}
		} else {
			if (foodWEIGHT <= 0) {
				pet = "teenba";
			} else {
				pet = "teenbb";
			}
		}

        hatchis.getHatchi(index).mType = pet;
        hatchis.saveHatchis();

        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("State", "Teen");
        flurryParams.put("Type", pet);
        FlurryAgent.logEvent("Evolution", flurryParams);

        showNotification(context, ActionType.EVOLVED, hatchis.getHatchi(index));
    }
	return 2;
}
	
	

 /**
  * Moves a teen to the adult stage (state 3) and picks the adult type by happiness. It also counts
  * adults raised and, for normal pets, records each adult type reached.
  */
 static int transformTeenToAdult(Context context, int index)
{
	 String petType="";
	 SharedPreferences genPref = PreferenceManager.getDefaultSharedPreferences(context);

	setHasRecentlyEvolved(genPref);
	 
	Hatchis hatchis = new Hatchis(context);

	// ADULT_COUNT is incremented and committed before the type is chosen, so the three-adults
	// achievement counts this pet.
	int numAdultsRaised = genPref.getInt("ADULT_COUNT", 0);
	numAdultsRaised++;

	SharedPreferences.Editor ed = genPref.edit();
	
	ed.putInt("ADULT_COUNT", numAdultsRaised);
	
	ed.commit();
	
	hatchis.getHatchi(index).mState = 3;
	
	if(numAdultsRaised >= 3 )
	{
		Achievements.completeAchievement(context, Achievements.RAISE_3_HATCHIS);
	}
	
	Achievements.completeAchievement(context, Achievements.REACH_ADULT);

	 String pet = hatchis.getHatchi(index).mType;

	 //Randomly choose one of the evolutions
	 if(hatchis.getHatchi(index).mUnstableDNA) {
		 // Unstable DNA sets happiness to 80 or 60, either side of the 75 cut-off. The value is
		 // saved with the pet.
		 if (Math.random() < 0.5) {
			 hatchis.getHatchi(index).mHappy = 80;
		 } else {
			 hatchis.getHatchi(index).mHappy = 60;
		 }
	 }

	 // Mysterious teens map to adult types only from m_teena or m_teenb, and no notification
	 // follows.
	 if (hatchis.getHatchi(index).mIsMysterious) {
		 if(pet.equals("m_teena")) {
			 if (hatchis.getHatchi(index).mHappy > 75) {
				 petType = "m_adultaa";
			 } else {
				 petType = "m_adultab";
			 }
		 } else if(pet.equals("m_teenb")) {
			 if (hatchis.getHatchi(index).mHappy > 75) {
				 petType = "m_adultba";
			 } else {
				 petType = "m_adultbb";
			 }
		 }

		 hatchis.getHatchi(index).mType = petType;
		 hatchis.saveHatchis();

		 Map<String, String> flurryParams = new HashMap<String, String>();
		 flurryParams.put("State", "Adult");
		 flurryParams.put("Type", petType);
		 FlurryAgent.logEvent("Evolution", flurryParams);
	 } else {
		 if (pet.equals("teenaa")) {
			 if (hatchis.getHatchi(index).mHappy > 75) {
				 petType = "adultaaa";
				 // Each DARWIN flag records one adult type ever reached, kept across pets.
				 ed.putBoolean("DARWIN_adultaaa", true);
				 ed.commit();
			 } else {
				 petType = "adultaab";
				 ed.putBoolean("DARWIN_adultaab", true);
				 ed.commit();
			 }
		 } else if(pet.equals("teenab")) {
			 if (hatchis.getHatchi(index).mHappy > 75) {
				 petType = "adultaba";
				 ed.putBoolean("DARWIN_adultaba", true);
				 ed.commit();
			 } else {
				 petType = "adultabb";
				 ed.putBoolean("DARWIN_adultabb", true);
				 ed.commit();
			 }
		 } else if(pet.equals("teenba")) {
			 if (hatchis.getHatchi(index).mHappy > 75) {
				 petType = "adultbaa";
				 ed.putBoolean("DARWIN_adultbaa", true);
				 ed.commit();
			 } else {
				 petType = "adultbab";
				 ed.putBoolean("DARWIN_adultbab", true);
				 ed.commit();
			 }
		 } else if(pet.equals("teenbb")) {
			 if (hatchis.getHatchi(index).mHappy > 75) {
				 petType = "adultbba";
				 ed.putBoolean("DARWIN_adultbba", true);
				 ed.commit();
			 } else {
				 petType = "adultbbb";
				 ed.putBoolean("DARWIN_adultbbb", true);
				 ed.commit();
			 }
		}

		 // The all-evolutions achievement needs all eight normal adult types to have been reached
		 // at some time.
		 if (genPref.getBoolean("DARWIN_adultaaa", false) && genPref.getBoolean("DARWIN_adultaab", false) &&
				 genPref.getBoolean("DARWIN_adultaba", false) && genPref.getBoolean("DARWIN_adultabb", false) &&

				 genPref.getBoolean("DARWIN_adultbaa", false) && genPref.getBoolean("DARWIN_adultbab", false) &&
				 genPref.getBoolean("DARWIN_adultbba", false) && genPref.getBoolean("DARWIN_adultbbb", false)) {
			 Achievements.completeAchievement(context, Achievements.SEE_ALL_EVO);
		 }




		 hatchis.getHatchi(index).mType = petType;
		 hatchis.saveHatchis();

		 Map<String, String> flurryParams = new HashMap<String, String>();
		 flurryParams.put("State", "Adult");
		 flurryParams.put("Type", petType);
		 FlurryAgent.logEvent("Evolution", flurryParams);

		 showNotification(context, ActionType.EVOLVED, hatchis.getHatchi(index));
	 }
	 // The return value is ignored by checkEvolutions, since adult is the last stage.
	 return 3;
}
	
	
/**
 * Moves a baby to the child stage (state 1). Mysterious pets always become m_child; others are
 * split by smarts against active.
 */
static int transformBabyToChild(Context context, int index)
{
	 String pet="";
	 SharedPreferences genPref = PreferenceManager.getDefaultSharedPreferences(context);
	setHasRecentlyEvolved(genPref);
	Hatchis hatchis = new Hatchis(context);

	 hatchis.getHatchi(index).mState = 1;

	 if (hatchis.getHatchi(index).mIsMysterious) {
		pet = "m_child";
	 } else {
		 if(hatchis.getHatchi(index).mUnstableDNA) {
			 // Making smarts equal to active forces the tie case below, which is settled by a coin
			 // flip.
			 hatchis.getHatchi(index).mSmarts = hatchis.getHatchi(index).mActive; //Make the hatchi able to permanently change their evolution by changing their stats
		 }

		 if (hatchis.getHatchi(index).mSmarts > hatchis.getHatchi(index).mActive) {
			 pet = "childa";
		 } else if(hatchis.getHatchi(index).mSmarts < hatchis.getHatchi(index).mActive) {
			 pet = "childb";
		 } else {
			 Random r = new Random();
			 int result = r.nextInt(2);
			 if (result == 0) {
				 pet = "childa";
			 } else {
				 pet = "childb";
			 }
		 }
	 }

	 hatchis.getHatchi(index).mType = pet;

	Map<String, String> flurryParams = new HashMap<String, String>();
	 flurryParams.put("State", "Child");
	 flurryParams.put("Type", pet);
	 FlurryAgent.logEvent("Evolution", flurryParams);

	 // The notice reads the in-memory pet, so it can be shown before the save.
	 showNotification(context, ActionType.EVOLVED, hatchis.getHatchi(index));
	 hatchis.saveHatchis();

	 return 1;
 }

 /**
  * Committed at once, so the flag is on disk before the caller goes on.
  */
 private static void setHasRecentlyEvolved(SharedPreferences prefs) {
	 prefs.edit().putBoolean("HAS_RECENTLY_EVOLVED", true).commit();
 }

 /**
  * Reports whether the current clock is earlier than the pet's birth time.
  */
 static boolean isTimeBackwards(Context context, int index) {
	 Hatchis hatchis = new Hatchis(context);
	 long timeDif = 0;
	 boolean isTimeBackwards = false;

	 Calendar c = Calendar.getInstance();

	 long birth_time = hatchis.getHatchi(index).mBirthTime;
	 long currTime = c.getTimeInMillis();

	 // Both times are cut to whole seconds before subtracting.
	 long dif_long_sec = (currTime/1000) - (birth_time/1000);

	 // Integer division truncates toward zero, so a clock less than 10 s behind does not count.
	 // Example: a difference of -5 s gives 0 and false; -15 s gives -1 and true.
	 timeDif = dif_long_sec/10;

	 if (timeDif < 0) {
		 isTimeBackwards = true;
	 }

	return isTimeBackwards;
 }

 /**
  * Life time is in ticks: 8640 is one day, so the stages start at 1, 3 and 5 days. petState is
  * updated after each step, so a pet far enough along can pass through several stages in one call.
  * Returns true if any transform ran.
  */
 public static boolean checkEvolutions(Context context, long lifeTime, int state, int index) {
	 int petState = state;
	 boolean evolved = false;
     if (lifeTime >= 60*6*24 && petState == 0) {
         petState = HeartService.transformBabyToChild(context, index);
         evolved = true;
     }

     if (lifeTime >= 60*6*24*3 && petState == 1) {
         petState = HeartService.transformChildToTeen(context, index);
         evolved = true;
     }

     if (lifeTime >= 60*6*24*5 && petState == 2) {
         HeartService.transformTeenToAdult(context, index);
         evolved = true;
     }

	 return evolved;
 }

}
