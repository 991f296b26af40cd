/*
 * Decides when a temperature reading raises an alarm and drives the sound, vibration, the
 * ACTION_WANNING broadcast and the saved warning flag. checkWanning compares a reading with the
 * high and low limits in preferences and calls wanning. wanning plays the sound, then arms a
 * one-shot timer that repeats the alarm while currentTemp is still out of range. setLock mutes
 * these repeats and starts a pause timer that clears the lock every t minutes if the reading is
 * still out of range. Once currentTemp is back in range, isWanning clears the lock and cancels the
 * pause through resume. Lost-device alarms use lostwanning and lostStopWanning and do not use the
 * timers.
 */
package com.vellenia.thermometer.controller;

import android.content.Context;
import android.content.Intent;

import com.vellenia.thermometer.R;
import com.vellenia.thermometer.util.Constant;
import com.vellenia.thermometer.util.MediaPlayerUtils;
import com.vellenia.thermometer.util.SharedPreferencesHelper;
import com.vellenia.thermometer.util.SharedPreferencesManager;
import com.vellenia.thermometer.util.VibratorUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WanningControll {

	private Context mContext;
	
	/**
	 * Indexed by the saved alarm choice from getAlarmWhich, so that choice must be between 0 and
	 * 4.
	 */
	private static Integer[] alarmVoiceId ={
        R.raw.alarm_clock_alarm,R.raw.alarm_clock_ringing
        ,R.raw.alarm_siren_car_alarm,R.raw.cuckoo_bird_sound
        ,R.raw.fast_jingle_christmas
        };
	
	/**
	 * volatile because timer threads read it outside any lock.
	 */
	private volatile boolean lock = false;
	private boolean isWanning =false;
	private TimerTask pause_time;
	private Timer timer ;
	
	/**
	 * Assigning this field directly skips the range check that setCurrentTemp performs.
	 */
	public Double currentTemp = 0.0;
	
	public WanningControll(Context context){
		mContext = context;
	}
	
	public Double getCurrentTemp() {
		return currentTemp;
	}

	public void setCurrentTemp(Double currentTemp) {
		this.currentTemp = currentTemp;
		
		// The result is discarded. The call matters because an in-range reading clears the lock
		// and cancels any pause.
		isWanning();
	}

	public boolean  isLock() {
		return lock;
	}

	public 	synchronized void setLock(boolean lock) {
		this.lock = lock;
		 startPauseTimer();
	}

	public void lostwanning(){
		//提示用户丢失报警
		boolean	isOpen = SharedPreferencesManager.getInstance(mContext)
				.getBooleanValue(Constant.LOSTWARNNING, true);
		if(isOpen){
			SharedPreferencesHelper.saveIsWarning(mContext, true);
			mContext.sendBroadcast(new Intent(Constant.ACTION_WANNING));
			// No stop timer is set here, so sound and vibration run until lostStopWanning.
			MediaPlayerUtils.play(mContext,alarmVoiceId[SharedPreferencesHelper.getAlarmWhich(mContext)]);
			VibratorUtil.startVibrator(mContext, 0);
		}
	}
	
	public void lostStopWanning(){
		//停止丢失报警
		MediaPlayerUtils.stop();
		VibratorUtil.cancelVibrator();
		SharedPreferencesHelper.saveIsWarning(mContext, false);
	}
	public boolean checkWanning(Double tempValue){
		// low stays 0.0 when the low alarm is "off", and that makes the low test below
		// unreachable.
		Double high ,low = 0.0; 
		boolean lowWarring = false;
		//先检查用户是否开启低温报警，其次检查数值 
		
		if (SharedPreferencesHelper.getLowTempratureAlarm(mContext).equals("off")) {
			//不允许报警
			lowWarring = false;
	    }else{
	    	lowWarring = true;
	    	//允许报警
			low = Double.valueOf(SharedPreferencesHelper.getLowTempratureAlarm(mContext));
	    }
		// Example with high 38.5 and low 35.0: a reading of 34.5 is treated as standby and does
		// not alarm; 34.8 alarms as low; 38.6 alarms as high. A non-numeric preference throws
		// NumberFormatException.
		high = Double.valueOf(SharedPreferencesHelper.getHighTempratureAlarm(mContext));
		//所设温度不是待机温度且开启低温报警
		if ((tempValue>34)&&(tempValue < low)&&lowWarring) {
			wanning();
			return true;
		}

		if(tempValue > high ){
			wanning();
			return true;
		}
		return false;
	}
	
	private void wanning(){

		// While the lock is set, nothing plays and no repeat is scheduled, so the chain of repeats
		// ends here.
		if(!lock){
			isWanning = true;
			SharedPreferencesHelper.saveIsWarning(mContext, true);
			String time = SharedPreferencesManager.getInstance(mContext)
					.getStringValue(Constant.WARNNING_INTERVALE, "");
			String time2 = SharedPreferencesManager.getInstance(mContext)
					.getStringValue(Constant.WARNNINGTIMES, "");

			// The defaults are a 3-minute interval and 1 minute of play when the preferences are
			// empty.
			Integer s = str2Integer(time,3);
			Integer s2 = str2Integer(time2,1);

			playSound();
			
			mContext.sendBroadcast(new Intent(Constant.ACTION_WANNING));
			boolean vibration = SharedPreferencesManager.getInstance(mContext)
					.getBooleanValue(Constant.VIBRATION, true);
			
			 if(vibration){
				 //震动提醒
				 VibratorUtil.startVibrator(mContext , 0);
			 }
			 
			 Timer timer = new Timer();
			 TimerTask task = new TimerTask() {
				@Override
				public void run() {
					 // The timer has this one task, so its thread ends once the task has run.
					 timer.cancel();
					 if(!lock){
						 //如果没停止报警
						 if(isWanning())
							 wanning();
					 }
				}
			 };
			 
			 // The delay covers play time plus interval. For example, an interval of "3 minutes"
			 // and a play time of "1 minutes" give 4 × 60000 = 240000 ms before the next check.
			 timer.schedule(task, 60*1000 * (s+s2));
		}
		
	}

	/**
	 * Reads the first space-separated token, so "5 minutes" gives 5 and "" gives the default. A
	 * non-numeric token throws NumberFormatException.
	 */
	private int str2Integer(String time, int defalut) {
		int s = defalut;
		if(!time.equals("")){
				String tt = time.split(" ")[0];
				s = Integer.valueOf(tt);
		}
		return s;
	}
	private void playSound(){
		 //这部分代码是用来控制音乐的播放时间的.
		MediaPlayerUtils.play(mContext,alarmVoiceId[SharedPreferencesHelper.getAlarmWhich(mContext)]);
		String time = SharedPreferencesManager.getInstance(mContext)
		.getStringValue(Constant.WARNNINGTIMES, "");
		Integer s = str2Integer(time,1);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				MediaPlayerUtils.stop();
				VibratorUtil.cancelVibrator();
			}
		};
		 // This stops the sound and any vibration that wanning started. For example, "2 minutes"
		 // stops them after 120000 ms.
		 timer.schedule(task, 60*1000 * s);
	}
	
	public synchronized void startPauseTimer(){
		 // A new pause replaces the running one, whose timer would otherwise repeat forever.
		 if(timer!=null){
			 timer.cancel();
		 }
		 String time = SharedPreferencesManager.getInstance(mContext)
				 .getStringValue(Constant.WARNNING_STOP_INTERVALE, "30 minutes");
		 int t ;
		 // The default "30 minutes" gives 30.
		 t = str2Integer(time,30);
		 pause_time = new TimerTask() {
			
			@Override
			public void run() {
				//恢复报警			
				synchronized (WanningControll.this) {
					// If the reading is back in range, isWanning clears the lock itself and
					// cancels this timer through resume.
					if(isWanning()){
						lock = false;
					}
				}
			}
		};
		timer = new Timer();
	// The period equals the delay: with t = 30 the first check runs after 30 minutes and then
	// every 30 minutes.
	timer.schedule(pause_time, 60*1000*t , 60*1000*t //延迟 t 分钟执行，之后每 t 分钟重复
				);
	}
	
	private synchronized boolean isWanning(){
		// As in checkWanning, a standby reading (34 or below) never counts as low, so with the low
		// alarm off, where low stays 0.0, no reading does.
		Double high ,low = 0.0; 
		
		if (!SharedPreferencesHelper.getLowTempratureAlarm(mContext).equals("off")) {
			//允许低温报警
			low = Double.valueOf(SharedPreferencesHelper.getLowTempratureAlarm(mContext));
	    }
		high = Double.valueOf(SharedPreferencesHelper.getHighTempratureAlarm(mContext));
		//低于低温报警值
		if ((currentTemp>34)&&(currentTemp < low)  ) {
			return true;
		}
		
		if(currentTemp > high ){
			return true;
		}
		//恢复报警状态
		lock = false;
		// Cancels the pause timer so it stops re-checking once the alarm condition has ended.
		resume();
		return false;
	}
	
	private synchronized void resume(){
		// timer and pause_time are always set together in startPauseTimer, so a non-null
		// pause_time means timer is non-null too.
		if(pause_time!=null){
			timer.cancel();
			pause_time.cancel();
			timer = null;
			pause_time = null;
		}
		// The flag is reset even when no pause was running.
		isWanning = false;
	}
}
