/*
 * Scheduled job service for Firebase JobDispatcher that only logs a debug line. Returning false
 * from both callbacks reports no ongoing work and asks for no rescheduling.
 */
package gallalix.customer.events;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

 public class MyJobService extends JobService {
     private static final String TAG = "MyJobService";

     @Override
     public boolean onStartJob(JobParameters params) {
         Log.d(TAG, "Performing long running task in scheduled job");
         return false;
     }

     @Override
     public boolean onStopJob(JobParameters params) {
         return false;
     }
}
