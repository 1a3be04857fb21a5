/*
 * Runs HTTP jobs that arrive as broadcasts on three fixed-size thread pools and passes their
 * results on. A sender broadcasts the ServiceFilter action with a parcelled HttpConnRunnable under
 * HTTP_POOL_PARAM_KEYWORD. MyServiceReceiver unpacks it, makes this service its listener and
 * chooses a pool from its priority. When a job succeeds, onSucceed either shows the result as a
 * toast through the handler or rebroadcasts it inside this package under an action equal to the
 * job's service name. The pools and the receiver are created in onCreate and released in
 * onDestroy.
 */
package com.cymetra.mybarber.app.network.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.cymetra.mybarber.app.network.HttpConnListener;
import com.cymetra.mybarber.app.network.HttpConnRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpNetService extends Service implements HttpConnListener {
    public static final String ServiceFilter = "com.cymetra.mybarber.activity.service.netservice.flag";
    /**
     * Extra key under which senders put the parcelled HttpConnRunnable; MyServiceReceiver reads
     * the same key.
     */
    public static final String HTTP_POOL_PARAM_KEYWORD = "HttpPoolParamFxmKey";
    /** Held by this app alone (signature level): its receivers take broadcasts from no other app. */
    public static final String PERMISSION = "com.cymetra.mybarber.permission.BROADCAST";
    /**
     * The pool sizes are also the "full" thresholds in the routing below: a pool counts as busy
     * when its active count equals its size.
     */
    private final int HIGH_POOL_SIZE = 3;
    private final int NORMAL_POOL_SIZE = 4;
    private final int LOW_POOL_SIZE = 3;
    private ThreadPoolExecutor mHighPool;
    private ThreadPoolExecutor mNormalPool;
    private ThreadPoolExecutor mLowPool;
    private String tag = "";
    private MyServiceReceiver myServiceReceiver;
    /**
     * Created in onCreate, which runs on the main thread, so handleMessage and the toast it shows
     * run there.
     */
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        initFilter();


        // Executors.newFixedThreadPool builds a ThreadPoolExecutor with an unbounded queue, so the
        // cast holds, and jobs beyond the pool size wait in the queue instead of being rejected.
        if (mHighPool == null) {

            mHighPool = (ThreadPoolExecutor) Executors
                    .newFixedThreadPool(HIGH_POOL_SIZE);
        }
        if (mNormalPool == null) {

            mNormalPool = (ThreadPoolExecutor) Executors
                    .newFixedThreadPool(NORMAL_POOL_SIZE);
        }
        if (mLowPool == null) {

            mLowPool = (ThreadPoolExecutor) Executors
                    .newFixedThreadPool(LOW_POOL_SIZE);
        }

        super.onCreate();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj carries the result string placed there by onSucceed.
                String result = (String) msg.obj;
                Toast.makeText(HttpNetService.this, result, Toast.LENGTH_LONG).show();

            }

        };
    }

    private void initFilter() {
        myServiceReceiver = new MyServiceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ServiceFilter);
        // Passing PERMISSION means only senders holding it can deliver the ServiceFilter action
        // here; the null scheduler makes onReceive run on the main thread.
        registerReceiver(myServiceReceiver, intentFilter, PERMISSION, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(myServiceReceiver);
        // shutdown accepts no new jobs but lets jobs that are queued or running finish.
        mHighPool.shutdown();
        mNormalPool.shutdown();
        mLowPool.shutdown();
        super.onDestroy();
        // restart itself when destroyed
        Intent intent = new Intent(this, HttpNetService.class);
        startService(intent);

    }

    public class MyServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase(ServiceFilter)) {


                    // The extra is read back as the concrete HttpConnRunnable; a missing bundle or
                    // an extra of another type throws, and the catch below swallows it.
                    HttpConnRunnable httpConnRunnable = (HttpConnRunnable) intent
                            .getExtras().getParcelable(HTTP_POOL_PARAM_KEYWORD);
                    if (httpConnRunnable != null) {
                        // Set before the job is submitted, so the job reports back to this
                        // service's onSucceed and onFailed.
                        httpConnRunnable.setListener(HttpNetService.this);


                        int level = httpConnRunnable.getPriority();

                        switch (level) {
                            // Example: with 3 of 3 high jobs active and 1 of 3 low, a new high job
                            // runs in the low pool. With high and low both full but normal at 2 of
                            // 4, it goes to normal. Otherwise it queues in the high pool.
                            case HttpConnRunnable.HIGH_LEVEL: // 最高级
                                // 高级池已满时，优先转到有空闲的低级池或普通池。
                                if (mHighPool.getActiveCount() == HIGH_POOL_SIZE
                                        && mLowPool.getActiveCount() < LOW_POOL_SIZE) {
                                    mLowPool.execute(httpConnRunnable);


                                } else if (mHighPool.getActiveCount() == HIGH_POOL_SIZE
                                        && mNormalPool.getActiveCount() < NORMAL_POOL_SIZE) {

                                    mNormalPool.execute(httpConnRunnable);
                                } else // 正常的高级别，应该等待。
                                {
                                    mHighPool.execute(httpConnRunnable);

                                }
                                break;

                            // Normal jobs spill only into the low pool, never into the high one;
                            // with normal at 4 of 4 and low at 3 of 3, the job queues in the
                            // normal pool.
                            case HttpConnRunnable.NORMAL_LEVEL: // 普通级
                                // 判断最低级别，如果条件允许，将该线程设到最低优先级。
                                if (mNormalPool.getActiveCount() == NORMAL_POOL_SIZE
                                        && mLowPool.getActiveCount() < LOW_POOL_SIZE) {

                                    mLowPool.execute(httpConnRunnable);
                                } else {

                                    mNormalPool.execute(httpConnRunnable);
                                }

                                break;
                            // Low jobs always go to the low pool and wait there when it is full. A
                            // priority matching none of the three constants matches no case, and
                            // the job is never run.
                            case HttpConnRunnable.LOW_LEVEL: // 最低级别
                                mLowPool.execute(httpConnRunnable);
                                break;

                        }
                    }
                }

            } catch (Exception ex) {
                // Any failure while unpacking or routing is only logged; the job is not run.
                ex.printStackTrace();
            }

        }
    }



    @Override
    public void onSucceed(String NameService, String result) {

        // Results for the service name "36zx", compared without case, become a toast instead of a
        // broadcast; sending through the handler moves the toast onto the main thread whatever
        // thread calls onSucceed.
        if (NameService.equalsIgnoreCase("36zx")) {
            Message msg = new Message();
            msg.obj = result;

            handler.sendMessage(msg);
        } else {
            Intent intent = new Intent();
            // Receivers subscribe by registering the service name as their action. setPackage
            // limits delivery to this app, and the result string travels in the "Result" extra.
            intent.setAction(NameService);
            intent.setPackage(getPackageName());
            intent.putExtra("Result", result);

            sendBroadcast(intent);
        }

    }

    @Override
    public void onFailed() {

    }


}
