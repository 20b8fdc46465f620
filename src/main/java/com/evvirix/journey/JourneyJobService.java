/*
 * Runs a self-rescheduling background job. On creation it shows a foreground notification built
 * from the shared journey config and schedules a one-off job that needs any network and is kept
 * across reboots. Each time the job runs, it switches the location manager into its GPS no-journey
 * mode when no journey is active, then schedules the same job again, which turns the one-shot job
 * into a repeating chain spaced at least five minutes apart.
 */
package com.evvirix.journey;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.evvirix.journey.location.JourneyLocationManager;
import com.evvirix.journey.utils.JourneyConfig;
import com.evvirix.journey.utils.SdkLogger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JourneyJobService extends JobService {
    private Notification.Builder notificationBuilder;
    private Notification notification;
    /**
     * Set only by scheduleJob, so onStartJob can reschedule only on an instance whose onCreate ran
     * it.
     */
    private JobInfo jobInfo;
    private JobScheduler jobScheduler;

    public void scheduleJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 1 identifies this job; scheduling again with the same id replaces the pending
            // job instead of adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(1,
                    new ComponentName(this.getPackageName(), JourneyJobService.class.getName()));

            // 设置JobScheduler事件触发的时间间隔
            // 至少间隔5分钟
            builder.setMinimumLatency(1000 * 60 * 5);
            // Persisted jobs are kept across reboots, which requires the RECEIVE_BOOT_COMPLETED
            // permission.
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            jobInfo = builder.build();
            // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE, logged as is.
            int result = jobScheduler.schedule(jobInfo);
            SdkLogger.log("JourneyJobService", "initJob result == " + result);
        }
    }

    // 前台服务
    public void showForegroundNotification() {
        notificationBuilder = new Notification.Builder(this);

        // Uses the same channel id as the journey service's notification, so both post to one
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ONE_ID", "CHANNEL_ONE_ID", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = notificationBuilder
                    .setChannelId("CHANNEL_ONE_ID")
                    .setContentTitle(JourneyConfig.journeyConfigData.title)
                    .setContentText(JourneyConfig.journeyConfigData.message)
                    .setSmallIcon(JourneyConfig.journeyConfigData.smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), JourneyConfig.journeyConfigData.largeIcon))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    notification = notificationBuilder
                            .setContentTitle(JourneyConfig.journeyConfigData.title)
                            .setContentText(JourneyConfig.journeyConfigData.message)
                            .setSmallIcon(JourneyConfig.journeyConfigData.smallIcon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), JourneyConfig.journeyConfigData.largeIcon))
                            .setPriority(Notification.PRIORITY_HIGH)
                            .build();
        }
        startForeground(JourneyConfig.journeyConfigData.noticeId, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per instance, so each new instance posts the notification again and replaces
        // the pending job.
        showForegroundNotification();
        scheduleJob();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SdkLogger.log("JourneyJobService", "osj");
        // The GPS no-journey mode is requested only when no journey is running, so an active
        // journey's tracking is left as it is.
        if (!JourneyLocationManager.journeyActive) {
            JourneyLocationManager.getInstance().switchToGpsNoJourneyMode();
            SdkLogger.log("JourneyJobService", "osj sGNJM");
        }
        // 循环执行定时器
        if (jobScheduler != null && jobInfo != null) {
            jobScheduler.schedule(jobInfo);
        }
        // Returning false tells the system the work finished inside this call, so no jobFinished
        // call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        SdkLogger.log("JourneyJobService", "onStopJob");
        // Returning false asks the system not to retry the stopped job; the next run comes only
        // from the rescheduling in onStartJob.
        return false;
    }
}
