package com.solralix.x585.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SharePreferenceUtils;
import com.solralix.x585.TaskDetailActivity;
import com.solralix.x585.fragments.CommodityDetialFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.TaskInfo;
import com.solralix.x585.utils.dLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Times how long a task's target app process keeps running and reports the task to the server once
 * its play time runs out. onStartCommand takes a TaskInfo and commodity id from the intent,
 * settles the play time in seconds and starts a polling thread. That loop starts a countdown
 * through MyThread while the process is listed and cancels it when the process vanishes. A firing
 * timer sends the start or submit request; a 200 reply clears the saved time, cancels the timer
 * and stops the service once no timers remain. onDestroy saves each pending countdown's seconds
 * left, then cancels them.
 */
public class WatchDogService extends Service {
    private ActivityManager am;
    /**
     * timers is keyed by app signature, compared against process names. remaindTimers holds the
     * end time in ms of each countdown under the same key.
     */
    private HashMap<String, Timer> timers = new HashMap<String, Timer>();
    private HashMap<String, Long> remaindTimers = new HashMap<String, Long>();
    public static final String TAG = "WatchDogService";
    private static final int NOTIFICATION_ID = 1;
    /**
     * One value serves the whole service. Each start overwrites it, and both requests read it when
     * a timer fires, so they send the latest commodity id.
     */
    private String commodityID;
    /**
     * Written in onDestroy and read by every polling thread, which stops within about one sleep
     * after it turns true.
     */
    private volatile boolean destroyed;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            TaskInfo taskInfo = (TaskInfo) intent.getSerializableExtra("taskInfo");
            commodityID = intent.getStringExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID);
            // Both extras are needed; without them no polling starts, though the service still
            // goes foreground. A start is taken when no timer exists for the signature, and type
            // 11 starts are always taken. timers fills only once the process is seen, so a
            // repeated start before that adds another polling thread for the same app.
            if (taskInfo != null && commodityID != null) {
                //当前APP是否已经计时
                if (timers.get(taskInfo.getAppSignature()) == null || taskInfo.getTypeId() == 11) {
                    //App对应剩余的试用时长，第一次为空
                    if (SharePreferenceUtils.getTimerByPkg(taskInfo.getAppSignature()) > 0) {
                        taskInfo.setPlayTime(SharePreferenceUtils.getTimerByPkg(taskInfo.getAppSignature()));
                    } else {
                        // Without a saved remainder the play time is read as minutes, e.g. 2
                        // becomes 120 seconds. A saved value above 0 is already in seconds and is
                        // used as is.
                        taskInfo.setPlayTime(taskInfo.getPlayTime() * 60);
                    }
                    dLog.d(TAG, "计时服务开启,试用：" + taskInfo.getPlayTime());

                    // Each accepted start spawns its own polling thread. That thread loops until the
                    // service is destroyed.
                    new MyCheckRunningThread(taskInfo).start();
                }
            }

        }

        // Runs on every start, including one with a null intent, and keeps the service in the
        // foreground with an empty notification.
        startForeground(NOTIFICATION_ID, new Notification());
        // If the process is killed, the last intent is delivered again, so timing restarts using
        // any seconds saved under the signature.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
    }

    /**
     * Blocks its MyCheckRunningThread for the service's life. Several such loops can watch the
     * same signature, and they interact only through timers.
     */
    private void checkAppRunning(TaskInfo t) {

        // Polls every 500 ms until the service is destroyed. While the process is seen, a countdown
        // is started if none exists. Once it is gone, the countdown is cancelled and forgotten, so
        // the next one starts from the full getPlayTime() again.
        while (!destroyed) {
            boolean hasTimerFlag = false;
            List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();
            // A null process list is treated like an empty one, so any running countdown for the
            // app is cancelled.
            for (int i = 0; runningTasks != null && i < runningTasks.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = runningTasks.get(i);
                // Only the whole process name matches, so a secondary process such as "pkg:remote"
                // does not count.
                if (info.processName.equals(t.getAppSignature())) {
                    hasTimerFlag = true;
                    // This unlocked check can let two passes each start a MyThread before the
                    // first timer is stored. runningCountDown checks again under the lock, so only
                    // one timer is created.
                    if (timers.get(t.getAppSignature()) == null) {
                        TaskInfo tInfo = t;
                        //尚无计时任务时，启动计时
                        new MyThread(tInfo).start();
                    }
                }
            }
            if (!hasTimerFlag) {
                if (timers.get(t.getAppSignature()) != null) {
                    //有计时任务时，取消计时任务。
                    cancelTimer(t.getAppSignature());
                }
                //有计时任务但进程已经杀死时，取消计时任务。
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // stopSelf only requests onDestroy; the loop keeps polling until destroyed is set.
                stopSelf();
            }
        }
    }


    /**
     * Synchronized with cancelTimer, so the check and both puts happen as one step. Play time is
     * in seconds: 120 gives a 120000 ms delay. The stored end time is now plus that delay, which
     * safeTimers turns back into seconds left.
     */
    private synchronized void runningCountDown(final TaskInfo info) {
        if (timers.get(info.getAppSignature()) != null) {
            return;
        }
        long delay = info.getPlayTime() * 1000;
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Type 11 tasks below step 3 report a start; all others report completion.
                if (info.getTypeId() == 11 && info.getStep() < 3) {
                    //运售产态任务开始调用开始接口
                    commitStartTaskToServer(info);
                } else {
                    commitExamineTaskToServer(info);
                }
            }
        }, delay);
        // A fired timer stays in timers until cancelTimer removes it, so no second countdown
        // starts while the process keeps running.
        timers.put(info.getAppSignature(), timer);
        remaindTimers.put(info.getAppSignature(), System.currentTimeMillis() + delay);
    }

    /**
     * Removes both entries for a signature and cancels its timer; an unknown signature changes
     * nothing.
     */
    private synchronized void cancelTimer(String sig) {
        Timer timer = timers.remove(sig);
        if (timer != null) {
            timer.cancel();
        }
        remaindTimers.remove(sig);
    }

    /**
     * 运售产态点击时从服务器接 {@link Constants#TASK_START_URL url}请求接口，
     * 参数为<br> uid：用户uid<br>
     * token：用户登陆后，令牌<br>
     * taskid: 任务ID<br>
     * goodsid：商品ID<br>
     */
    private void commitStartTaskToServer(final TaskInfo task) {
        AQuery mAquery = new AQuery(SolraLixDragonApp.app);
        final String url = Constants.TASK_START_URL;
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", SolraLixDragonApp.user.getId());
        parmas.put("token", SolraLixDragonApp.user.getToken());
        parmas.put("taskid", task.getId() + "");
        parmas.put("goodsid", commodityID);
        parmas.put("otheruid", "1");
        final String taskUrl = ServerStub.buildURL(parmas, url);
        // Only the part before '?' is logged, so uid and token stay out of the log.
        dLog.d(TAG, taskUrl.split("\\?")[0]);
        mAquery.ajax(taskUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, final BaseJsonRequest object,
                                 final AjaxStatus status) {
                // A null reply or a status other than 200 leaves the fired timer in timers. Timing
                // for this app then restarts only after its process disappears and is seen again.
                if (object != null) {
                    dLog.e("startTask", "response code:" + object.getStatus());
                    if (object.getStatus() == 200) {
                        LocalBroadcastManager.getInstance(SolraLixDragonApp.app).
                                sendBroadcast(new Intent(TaskDetailActivity.ACTION_MONEYTREE_FINISH_TASK));
                        Toast.makeText(SolraLixDragonApp.app, "试用成功!", Toast.LENGTH_SHORT).show();
                        //试用成功，将运售产态从SP中移除
                        SharePreferenceUtils.setTimerStatus(task.getAppSignature(), 0);//完成之后不再请求接口
                        // With 0 stored just above, onStartCommand's above-zero test fails, so a
                        // later start uses the full play time again.
                        cancelTimer(task.getAppSignature());
                    }
                    // Runs after this timer is removed, so the service stops only when no other
                    // app is still being timed.
                    if (timers.size() == 0)
                        stopSelf();
                }
            }
        }, new BaseJsonRequest() {
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }


    /**
     * 统计时长结束时请服务器接口
     */
    private void commitExamineTaskToServer(final TaskInfo task) {


        AQuery mAquery = new AQuery(SolraLixDragonApp.app);
        final String url = Constants.TASK_SUBMIT_URL;
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", SolraLixDragonApp.user.getId());
        parmas.put("token", SolraLixDragonApp.user.getToken());
        parmas.put("taskid", task.getId() + "");
        parmas.put("goodsid", commodityID);
        // Unlike the start request, this one also sends SolraLixDragonApp.imsi as device.
        parmas.put("device", SolraLixDragonApp.imsi);
        final String examineUrl = ServerStub.buildURL(parmas, url);
        dLog.d(TAG, examineUrl.split("\\?")[0]);
        dLog.i("TAG", "TestExce:mtid:" + task.getId() + " mCid:" + commodityID);
        mAquery.ajax(examineUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(final String url, final BaseJsonRequest object,
                                 final AjaxStatus status) {
                if (object != null) {
                    if (object.getStatus() == 200) {
                        Intent intent = new Intent(TaskDetailActivity.ACTION_MONEYTREE_FINISH_TASK);
                        intent.setFlags(32);
                        LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
                        Toast.makeText(SolraLixDragonApp.app, "任务完成！", Toast.LENGTH_SHORT).show();
                        //试用成功，将运售产态从SP中移除
                        SharePreferenceUtils.setTimerStatus(task.getAppSignature(), 0);//完成之后不再请求接口
                        cancelTimer(task.getAppSignature());
                    }
                    // Same stop rule as the start request: after a failure the fired timer is
                    // still counted, so the service keeps running.
                    if (timers.size() == 0)
                        stopSelf();
                }
            }
        }, new BaseJsonRequest() {
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so the polling loops stop starting new countdowns while timers are saved and
        // cleared.
        destroyed = true;
        stopForeground(true);
        // The time left is persisted only for countdowns still pending, so a restart can resume
        // from it.
        if (timers.size() > 0) {
            // 写入时间
            safeTimers();
            // the restart times what is kept; a countdown left running here would submit unwatched
            clearTimers();
        }
        dLog.d(TAG, "计时服务被销毁");
    }

    private void safeTimers() {
        // Only entries whose end time is known are written, keyed by the same signature that
        // onStartCommand reads back.
        if (timers != null && timers.size() > 0) {
            int remaindSec;
            //Iterator是工具类，迭代HashMap
            Iterator<Map.Entry<String, Timer>> iter = timers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Timer> entry = iter.next();
                String pkgName = entry.getKey();

                if (remaindTimers.get(pkgName) != null && remaindTimers.get(pkgName) > 0) {
                    // Seconds left of the countdown, e.g. ending in 90 000 ms -> 90, which a
                    // restart reads back as the play time. This value is stored under the package name.
                    remaindSec = (int) (remaindTimers.get(pkgName) - System.currentTimeMillis()) / 1000;
                    dLog.e("写入时间，remaindSec为：", String.valueOf(remaindSec));
                    SharePreferenceUtils.setTimerStatus(pkgName, remaindSec);
                }
            }
        }

    }

    /**
     * Cancels each Timer so no request fires after the service is gone.
     */
    private void clearTimers() {
        if (timers != null && timers.size() > 0) {
            Iterator<Map.Entry<String, Timer>> iter = timers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Timer> entry = iter.next();
                Timer timer = entry.getValue();
                timer.cancel();
                timers.remove(entry.getValue());
            }
        }
    }

    /**
     * Runs the blocking checkAppRunning loop off the main thread, one thread per accepted start.
     */
    class MyCheckRunningThread extends Thread {
        private TaskInfo info;

        public MyCheckRunningThread(TaskInfo task) {
            info = task;
        }

        @Override
        public void run() {
            checkAppRunning(info);
        }
    }

    /**
     * Starts one countdown from a polling thread; the synchronized runningCountDown decides
     * whether a timer is actually created.
     */
    class MyThread extends Thread {
        private TaskInfo info;

        public MyThread(TaskInfo task) {
            info = task;
        }

        @Override
        public void run() {
            runningCountDown(info);
        }

    }

}
