/*
 * Times how long a target app stays running and then reports the task to a server. onStartCommand
 * reads a TaskInfo and goods id and converts play time to seconds. It then flags the package and
 * starts a polling thread. That thread checks every 500 ms: when the package is seen it starts a
 * one-shot Timer through MyThread and runningCountDown; when the package is gone it saves the
 * remaining seconds and cancels the Timer. When a Timer fires, a start or submit request is sent,
 * and a 200 reply clears that task's state. The three maps are shared by polling threads, Timer
 * threads and network callbacks, guarded by the service's monitor.
 */
package com.solralix.sdk.moneytree.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.SharePreferenceUtils;
import com.solralix.sdk.moneytree.entity.TaskInfo;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;
import com.solralix.sdk.moneytree.fragment.TaskDetailFragment;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * service for timing
 * 
 */
public class WatchDogService extends Service {
	public static final String TAG = "WatchDogService";
	private ActivityManager am;
	/**
	 * One Timer per task; a present entry means a countdown is pending or has fired, and the
	 * polling loop checks it before starting another.
	 */
	private HashMap<TaskInfo, Timer> timers = new HashMap<TaskInfo, Timer>();
	/**
	 * Package name to the wall-clock millis when its countdown started, used to work out the
	 * seconds still left.
	 */
	private HashMap<String, Long> remaindTimers = new HashMap<String, Long>();
	private String commodityID;//商品id
	private NotificationManager mNM;

	private Method mStartForeground;
	private Method mStopForeground;
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	/**
	 * Package name to whether its polling loop should keep going; a removed entry also stops the
	 * loop, since Boolean.TRUE.equals(null) is false.
	 */
	private HashMap<String, Boolean> timerFlags = new HashMap<String, Boolean>();
	private final int NOTIFICATION_ID = 1;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			TaskInfo taskInfo=(TaskInfo) intent.getSerializableExtra("taskInfo");
			commodityID=intent.getStringExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID);
			dLog.e(TAG,"onStartCommand，初次数据判断："+(taskInfo!=null?taskInfo.getAppSignature():null)+",商品id："+commodityID);
			dLog.writeToSdLog("onStartCommand，初次数据判断："+(taskInfo!=null?taskInfo.getAppSignature():null)+",商品id："+commodityID);
			if(taskInfo!=null&&commodityID!=null){
				// A saved value above 0 is taken as seconds as it stands; otherwise play time is
				// read as minutes, so 5 becomes 300 seconds.
				if(timers.get(taskInfo.getAppSignature())==null||taskInfo.getTypeId()==11){
					if (SharePreferenceUtils.getTimerByPkg(taskInfo.getAppSignature())>0) {
						taskInfo.setPlayTime(SharePreferenceUtils.getTimerByPkg(taskInfo.getAppSignature()));
					}else {
						taskInfo.setPlayTime(taskInfo.getPlayTime()*60);
					}	
				}
				dLog.e(TAG,"计时服务开启,试用："+taskInfo.getPlayTime());
				dLog.writeToSdLog("计时服务开启,试用："+taskInfo.getPlayTime());
				// The flag must be TRUE before the thread starts, or checkAppRunning's loop exits
				// at once.
				timerFlags.put(taskInfo.getAppSignature(), true);
					new MyCheckRunningThread(taskInfo).start();
			}
		}
		// If the process is killed, the system does not recreate the service with a null intent.
		return START_NOT_STICKY;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Both managers are used later: am by the polling loop, mNM by the compat helpers when
		// reflection found nothing.
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		dLog.deleteSdLogs();
		dLog.e(TAG, "WatchDowService 被创建，记录file文件被删除！");
		// The foreground methods are looked up by reflection; when absent, both fields are null
		// and the helpers fall back to notify and cancel.
		try {
			mStartForeground = WatchDogService.class.getMethod("startForeground",
					mStartForegroundSignature);
			mStopForeground = WatchDogService.class.getMethod("stopForeground",
					mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
		}
			 // The service goes to the foreground with NOTIFICATION_ID, the same id
			 // stopForegroundCompat removes once the last timer is gone.
			 Notification notification = new Notification(R.drawable.solralix_sdk_notification_icon, null,
	                 System.currentTimeMillis());
	         Intent ides=new Intent();
	         PendingIntent contentIntent = PendingIntent.getService(WatchDogService.this, 0, ides, 0);
	         notification.setLatestEventInfo(WatchDogService.this, "0元购", "试用计时器进行中...", contentIntent);
	         startForegroundCompat(NOTIFICATION_ID, notification);
	}
	/**
	 * These parameter lists must match startForeground(int, Notification) and
	 * stopForeground(boolean) for getMethod to find them.
	 */
	private static final Class[] mStartForegroundSignature = new Class[] {
	    int.class, Notification.class};
	private static final Class[] mStopForegroundSignature = new Class[] {
	    boolean.class};
	/**
	 * Fills the shared argument array and invokes by reflection; invoke errors are only printed,
	 * and the notify fallback is not tried after them.
	 */
	private void startForegroundCompat(int id, Notification n) {
	    // If we have the new startForeground API, then use it.
	    if (mStartForeground != null) {
	        mStartForegroundArgs[0] = Integer.valueOf(id);
	        mStartForegroundArgs[1] = n;
	        try {
	            mStartForeground.invoke(this, mStartForegroundArgs);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        }
	        return;
	    }

	    // Fall back on the old API.
	    mNM.notify(id, n);
	}

	private void stopForegroundCompat(int id) {
	    // If we have the new stopForeground API, then use it.
	    if (mStopForeground != null) {
	        // TRUE asks stopForeground to remove the notification as well.
	        mStopForegroundArgs[0] = Boolean.TRUE;
	        try {
	            mStopForeground.invoke(this, mStopForegroundArgs);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        }
	        return;
	    }

	    // Fall back on the old API.
	    mNM.cancel(id);
	}

/**
 * Runs on a MyCheckRunningThread until the package's flag stops being TRUE; hasTimerFlag records
 * whether the package was seen in this round.
 */
private void checkAppRunning(TaskInfo t) {
	dLog.e(TAG,"检测程序运行循环开始...");
	dLog.writeToSdLog("检测程序运行循环开始...");
	while (Boolean.TRUE.equals(getTimerFlag(t.getAppSignature()))) {
		boolean hasTimerFlag=false;
		List<ActivityManager.RunningTaskInfo> infos=null;
		// The first look is at up to 10 recent tasks; am is set in onCreate, before any start
		// command.
		if (am!=null) {
			//获取最近运行的程序集合
			infos=am.getRunningTasks(10);	
			}
			dLog.e(TAG,"第一次获取到最近运行程序个数："+(infos!=null?infos.size():0)+",该狗看的门是："+t.getAppSignature()+",计时器个数："+timers.size());
			dLog.writeToSdLog("第一次获取到最近运行程序个数："+(infos!=null?infos.size():0)+",计时器个数："+timers.size());

			// An empty or null list is retried by reflection; a failure is only logged and infos
			// keeps its earlier value.
			if (infos==null||infos.size()==0) {
				// fall back to reflection
				try {
					  Class clazz = am.getClass();  
					  Method getRunningTaskMethod = clazz.getDeclaredMethod("getRunningTasks", int.class);  
					  infos=(List<ActivityManager.RunningTaskInfo>)getRunningTaskMethod.invoke(am, 10); 
					  dLog.e(TAG,"第二次反射获取最新程序运行个数："+infos.size());
					  dLog.writeToSdLog("第二次反射获取最新程序运行个数："+infos.size());
				} catch (Exception e) {
					dLog.writeToSdLog("Exception:第二次反射获取最新程序运行时异常");
				}
				
				}
			if (infos!=null&&infos.size()>0) {
			for (int i=0;i<infos.size();i++) {
				ActivityManager.RunningTaskInfo taskInfo=infos.get(i);
				ComponentName info=taskInfo.topActivity;
				String packname=info.getPackageName();
				dLog.writeToSdLog("一.遍历程序运行第"+i+"个 :"+packname);
				if (packname.equals(t.getAppSignature())) {
					hasTimerFlag=true;
					// The countdown starts on another thread, so the next round may still see no
					// timer; runningCountDown re-checks under the lock so only one Timer is made.
					if (getTimer(t)==null) {
						TaskInfo task=t;
						// task is the same object as t, so a saved remaining value above 0
						// replaces t's play time; otherwise play time keeps the seconds set in
						// onStartCommand.
						if (SharePreferenceUtils.getTimerByPkg(t.getAppSignature())>0) {
							task.setPlayTime(SharePreferenceUtils.getTimerByPkg(t.getAppSignature()));
						}else {
							task.setPlayTime(t.getPlayTime());
						}
						dLog.e(TAG,"一.检测的任务程序在运行....试用："+task.getPlayTime());
						dLog.writeToSdLog("一.检测的任务程序在运行...."+packname);
						new MyThread(task).start();
					}
				}
			}
			
		}
		
		// Running processes are checked only when no recent task's top activity matched the
		// package.
		if (!hasTimerFlag) {
			//获取所有程序集合
			List<ActivityManager.RunningAppProcessInfo> runningTasks=null;
			runningTasks=am.getRunningAppProcesses();
			dLog.e(TAG,"第三次获取所有程序运行情况个数："+(runningTasks!=null?runningTasks.size():0)+",计时器个数："+timers.size());
			dLog.writeToSdLog("第三次获取所有程序运行情况个数："+(runningTasks!=null?runningTasks.size():0)+",计时器个数："+timers.size());

			if (runningTasks==null||runningTasks.size()==0) {
				// fall back to reflection
	        	try{
	        		  Class clazz = am.getClass();  
					  Method getRunningTaskMethod = clazz.getDeclaredMethod("getRunningAppProcesses");  
					  runningTasks=(List<ActivityManager.RunningAppProcessInfo>)getRunningTaskMethod.invoke(am); 
					  dLog.e(TAG,"第四次反射获取所有程序个数："+runningTasks.size());
					  dLog.writeToSdLog("第四次反射获取所有程序个数："+runningTasks.size());
					
	        	}catch(Exception e){
				dLog.writeToSdLog("Exception:第四次反射获取所有程序时异常");
	        	}
				
			}
		
			for (int i=0;runningTasks!=null&&i<runningTasks.size();i++) {
				
				ActivityManager.RunningAppProcessInfo info=runningTasks.get(i);
				dLog.writeToSdLog("二."+"遍历程序运行第"+i+"个 :"+info.processName);
				if (info.processName.equals(t.getAppSignature())) {
					hasTimerFlag=true;
					if (getTimer(t)==null) {
						TaskInfo task=t;
							if (SharePreferenceUtils.getTimerByPkg(t.getAppSignature())>0) {
								task.setPlayTime(SharePreferenceUtils.getTimerByPkg(t.getAppSignature()));
							}else {
								task.setPlayTime(t.getPlayTime());
							}
							dLog.e(TAG,"二.检测的任务程序在运行....");
							dLog.writeToSdLog("二.检测的任务程序在运行...."+t.getAppSignature());
							new MyThread(task).start();	
						
					}

				}
			}
			
		}
			
			// When the package was not seen but a timer exists: save the seconds left, cancel, and
			// drop both entries. The next sighting then counts down only the rest. For example,
			// with 300 s and the app gone after 120 s, 180 is saved.
			synchronized (WatchDogService.this) {
			if (!hasTimerFlag&&timers!=null&&timers.get(t)!=null) {
				safeForTimer(t.getAppSignature(),t);
				timers.get(t).cancel();
				if (remaindTimers!=null&&t!=null) {
					remaindTimers.remove(t.getAppSignature());
				}
				timers.remove(t);
				dLog.writeToSdLog("检测程序运行计时器退出："+t.getAppSignature());
			}
			}
		
		// Polls twice a second; an interrupt is only logged and the loop keeps going.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			dLog.writeToSdLog("WatchDogService中睡眠异常");
		}
	  }
	
	}
	

private synchronized Boolean getTimerFlag(String pkg) {
	return timerFlags.get(pkg);
}

private synchronized Timer getTimer(TaskInfo t) {
	return timers.get(t);
}

/**
 * Holding the monitor and returning early when a timer exists keeps it to one Timer per task; play
 * time in seconds becomes a delay in millis, so 180 gives 180000.
 */
private synchronized void runningCountDown(final TaskInfo info) {
	if (timers.get(info)!=null) return;
	long delay=info.getPlayTime()*1000;
	Timer timer=new Timer();

	TimerTask task=new TimerTask() {
		@Override
		public void run() {
			dLog.writeToSdLog("试用完毕，计时结束！"+info.getAppSignature());
		// && binds tighter than ||: type 11 below step 3, or type 10, sends the start request; any
		// other case broadcasts that the task can be committed and sends the submit request.
		if (info.getTypeId()==11&&info.getStep()<3 ||info.getTypeId()==10) {
			commitStartTaskToServer(info);
				}else {
					LocalBroadcastManager.getInstance(
							solraLixAgent.app)
							.sendBroadcast(new Intent(
									TaskDetailFragment.ACTION_CAN_COMMIT_TASK));
					commitExamineTaskToServer(info);
						}
		}
	};
	// The start time is stored next to the timer; safeForTimer and safeTimers subtract it from the
	// current time.
	timer.schedule(task, delay);
	timers.put(info, timer);
	remaindTimers.put(info.getAppSignature(), System.currentTimeMillis());
	dLog.writeToSdLog("试用开始，计时正式开始啦啦..."+info.getAppSignature());

}
/**
 * The query carries the user's uid and token, the task id and commodityID, which holds the last
 * value given to onStartCommand for all tasks; type 11 adds otheruid.
 */
private void commitStartTaskToServer(final TaskInfo task) {
	AQuery mAquery=new AQuery(solraLixAgent.app);
	String url="http://api.shop.example/v/task/start.json";
	HashMap<String, String>parmas=new HashMap<String,String>();
	parmas.put("uid", solraLixAgent.user.getUid());
	parmas.put("token", solraLixAgent.user.getToken());
	parmas.put("taskid", String.valueOf(task.getId()));
	parmas.put("goodsid", commodityID);
	if (task.getTypeId()==11) {
		parmas.put("otheruid", "1");
	}
	
	final String taskUrl=Utils.buildURL(parmas, url);
	dLog.e(TAG, url);
	mAquery.ajax(taskUrl,
			BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
		@Override
		public void callback(String url,
				BaseJsonRequest object, AjaxStatus status) {
			
			// A null object does nothing; a non-200 status leaves the fired Timer in timers, so no
			// new countdown starts while the package stays visible.
			if (object!=null) {
				synchronized (WatchDogService.this) {
				dLog.e(TAG, "response code:"+object.getStatus());
				if (object.getStatus()==200) {
					Intent intent=new Intent(TaskDetailFragment.ACTION_MONEYTREE_FINISH_TASK);
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.putExtra(TaskDetailFragment.RECIVER_ARG_PKG, task.getAppSignature());
					LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);	
					Toast.makeText(solraLixAgent.app, "试用成功!", Toast.LENGTH_LONG).show();
					// Stored status and install time are reset to 0; putting false and then
					// removing the flag ends this package's polling loop.
					SharePreferenceUtils.setTimerStatus(task.getAppSignature(), 0);
					SharePreferenceUtils.setInstallTime(task.getAppSignature(), 0L);//清除试用失败保护时间
					Timer finished=timers.remove(task);
					if (finished!=null) finished.cancel();
					timerFlags.put(task.getAppSignature(), false);
					timerFlags.remove(task.getAppSignature());
				}
				dLog.e(TAG, "试用提交成功后，计时器个数："+timers.size());
				dLog.writeToSdLog("试用提交成功后，计时器个数："+timers.size());
				// The service leaves the foreground and stops only once no timer remains, and
				// clearing the flags ends every polling loop.
				if (timers.size()==0) {
					timerFlags.clear();
					stopForegroundCompat(NOTIFICATION_ID);
					stopSelf();
				}
				}
			}
		}
	}, new BaseJsonRequest(){

		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}
		
	});
	
}
/**
 * Same flow as the start request, with the device id added; a null reply shows a toast asking for
 * a manual submit, and success stores status -1.
 */
private void commitExamineTaskToServer(final TaskInfo task) {
	AQuery mAquery=new AQuery(solraLixAgent.app);
	String url="http://api.shop.example/v/task/submit.json";
	HashMap<String, String>parmas=new HashMap<String,String>();
	parmas.put("uid", solraLixAgent.user.getUid());
	parmas.put("token", solraLixAgent.user.getToken());
	parmas.put("taskid", String.valueOf(task.getId()));
	parmas.put("goodsid", commodityID);
	parmas.put("device", solraLixAgent.getDeviceId());
	final String examineUrl=Utils.buildURL(parmas, url);
	dLog.e(TAG, url);
	dLog.e(TAG, "TestExce:mtid:"+task.getId()+" mCid:"+commodityID);
	mAquery.ajax(examineUrl,
			BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
		@Override
		public void callback(String examineUrl,
				BaseJsonRequest object, AjaxStatus status) {
			if (object!=null) {
				synchronized (WatchDogService.this) {
				if (object.getStatus()==200) {
					Intent intent=new Intent(TaskDetailFragment.ACTION_MONEYTREE_FINISH_TASK);
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.putExtra(TaskDetailFragment.RECIVER_ARG_PKG, task.getAppSignature());
					LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);	
					Toast.makeText(solraLixAgent.app, "任务完成！", Toast.LENGTH_LONG).show();
					SharePreferenceUtils.setTimerStatus(task.getAppSignature(), -1);
					Timer finished=timers.remove(task);
					if (finished!=null) finished.cancel();
					timerFlags.put(task.getAppSignature(), false);
					timerFlags.remove(task.getAppSignature());
				}
				dLog.e(TAG, "完成提交成功后，计时器个数："+timers.size());
				dLog.writeToSdLog("完成提交成功后，计时器个数："+timers.size());
				if (timers.size()==0) {
					timerFlags.clear();
					stopForegroundCompat(NOTIFICATION_ID);
					stopSelf();
				}
				}
			}else{
				Toast.makeText(solraLixAgent.app, "提交失败，请手动提交审核吧！", Toast.LENGTH_LONG).show();
			}
			
			
		}
	}, new BaseJsonRequest(){

		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);
		}
		
	});
	
}
/**
 * Runs runningCountDown off the polling thread; that method takes the service monitor itself.
 */
class MyThread extends Thread{

	private TaskInfo info;
	
	public MyThread(TaskInfo task) {
		this.info=task;
	}
	@Override
	public void run() {
		runningCountDown(info);
	}
}

	/**
	 * One polling loop per accepted start command, for a single TaskInfo.
	 */
	class MyCheckRunningThread extends Thread{
		private TaskInfo info;
		
		public MyCheckRunningThread(TaskInfo task) {
			this.info=task;
		}
		@Override
		public void run() {
			checkAppRunning(info);
		}
	}

public WatchDogService() {
	super();
}

@Override
public void onDestroy() {
	// Clearing the flags first makes every polling loop exit at its next check.
	synchronized (this) {
		timerFlags.clear();
	}
    super.onDestroy();
	//////////保存计时数据////////
	if (timers.size()>0) {
		safeTimers();
	}
	clearTimers();
	////////////////////////////
	dLog.e(TAG, "计时服务被销毁");
	dLog.writeToSdLog("计时服务被销毁");
}

/**
 * For each timed task, remaining = playTime − elapsed seconds, where elapsed millis are cast to
 * int and then divided by 1000. A 300 s task started 100000 ms ago stores 200.
 */
private synchronized void safeTimers(){
	if (timers!=null&&timers.size()>0) {
		Iterator<Map.Entry<TaskInfo, Timer>> iter = timers.entrySet().iterator();
		while (iter.hasNext()) {
			  Map.Entry<TaskInfo, Timer> entry = iter.next();
			  TaskInfo task = entry.getKey();
			  Timer value = entry.getValue();
			  if (remaindTimers.get(task.getAppSignature())!=null&&remaindTimers.get(task.getAppSignature())>0) {
				 int remaindSec=(int) (System.currentTimeMillis()-remaindTimers.get(task.getAppSignature()))/1000;
				  remaindSec=task.getPlayTime()-remaindSec;
				  dLog.e(TAG, "写入时间，remaindSec为：" + String.valueOf(remaindSec));
				  dLog.writeToSdLog("写入时间，remaindSec为："+String.valueOf(remaindSec));
				  SharePreferenceUtils.setTimerStatus(task.getAppSignature(),remaindSec);
			}
		}
	
	}

}

/**
 * Same computation for one package; not synchronized itself, but called inside the synchronized
 * block in checkAppRunning.
 */
private void safeForTimer(String pkg,TaskInfo info)
{
	if (remaindTimers.get(pkg)!=null&&remaindTimers.get(pkg)>0) {
		int remaindSec=(int) (System.currentTimeMillis()-remaindTimers.get(pkg))/1000;
		  remaindSec=info.getPlayTime()-remaindSec;
		  dLog.e(TAG, "写入时间，remaindSec为：" + String.valueOf(remaindSec));
		  dLog.writeToSdLog("写入时间，remaindSec为："+String.valueOf(remaindSec));
		  SharePreferenceUtils.setTimerStatus(pkg,remaindSec);
		
		
	}
}

/**
 * Each Timer is cancelled so its pending task never fires, then the map is emptied.
 */
private synchronized void clearTimers() {
	if (timers != null && timers.size() > 0) {
		Iterator<Map.Entry<TaskInfo, Timer>> iterator = timers.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<TaskInfo, Timer> entry = iterator.next();
			Timer timer = entry.getValue();
			timer.cancel();
		}
		timers.clear();
	}
}

}
