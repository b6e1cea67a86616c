/*
 * Application class that, on start, binds to SalmonService with BIND_AUTO_CREATE and keeps the
 * service object from its binder until the connection drops. It also holds static handles: the
 * application instance, the Intent used for binding, and a weak reference to the current activity
 * that activities such as Main register.
 */
package id.co.sollaro.salmon;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.ref.WeakReference;

public class Launcher extends Application {
    private static Launcher mInstance;
    /**
     * A weak reference lets a stored activity still be garbage-collected, so getCurrentActivity
     * can return null.
     */
    private static WeakReference<Activity> currerntActivity = new WeakReference<>(null);
    public static Intent intent;
    /**
     * Initialised to true and not assigned anywhere else in this class.
     */
    private boolean isConnected = true;
    SalmonService m_service;

    @Override public void onCreate() {
        super.onCreate();
        mInstance = this;
        intent = new Intent(this, SalmonService.class);
        bindService(intent, m_serviceConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection m_serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast assumes the binder comes from SalmonService.MyBinder; m_service stays null
            // until this callback runs.
            m_service = ((SalmonService.MyBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            m_service = null;
        }
    };

    public static synchronized Launcher getInstance() {
        return mInstance;
    }

    public static Activity getCurrentActivity() { return currerntActivity.get(); }
    public static void setCurrentActivity(Activity c) {
        currerntActivity = new WeakReference<>(c);
    }

    public boolean isConnected() {
        return this.isConnected;
    }
}
