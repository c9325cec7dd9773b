/*
 * Records each enqueue(job, work) pair in the static ENQUEUED queue, then hands on to
 * Robolectric's scheduler and returns its result. Nothing here removes entries, so they wait in
 * the queue until Host takes them.
 */
package standin.host;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Host part: a device's job scheduler runs the work an app enqueues for its job services
 * (JobIntentService). Robolectric's scheduler keeps the job and drops its work; here the work is
 * kept too, for Host to run.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobSchedulerWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /** The work enqueued and not yet run, each with its job. */
    static final Queue<Object[]> ENQUEUED = new ConcurrentLinkedQueue<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        // Each entry is a two-element array with the job at 0 and the work at 1; it is added
        // before super runs, so it is kept even if that call throws.
        ENQUEUED.add(new Object[]{job, work});
        return super.enqueue(job, work);
    }
}
