// Stands in for a compat helper around JobInfo.Builder.setExpedited (API 31); hands on to the platform.
package app.band;

import android.app.job.JobInfo;

public final class JobBuilders {
    private JobBuilders() {}

    public static JobInfo.Builder expedite(JobInfo.Builder builder) {
        return builder.setExpedited(true);
    }
}
