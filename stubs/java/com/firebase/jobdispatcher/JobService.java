/*
 * Stand-in for firebase-jobdispatcher's JobService, which no registry serves: only the members the
 * app uses. The dispatcher itself is not rebuilt; it starts the service and asks it these two
 * questions.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /**
     * true while work started here is still running.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * true asks the dispatcher to run the stopped job again.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
