// The app's background service, bound by Launcher.
package id.co.sollaro.salmon;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class SalmonService extends Service {
    /**
     * One binder is made per service instance and handed to every client that binds.
     */
    private final IBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        /**
         * A client in the same process can cast the binder to MyBinder and call the service's
         * methods directly.
         */
        public SalmonService getService() {
            return SalmonService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
