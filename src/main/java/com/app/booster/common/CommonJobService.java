/*
 * Receives a scheduled job, pulls an Intent from its transient extras and, when the Intent's
 * action equals AppConstants.ACTION_PACKAGE_CHANGE, passes it to
 * PackageChangeReceiver.handleIntent on an AsyncTask background thread. When that work is done,
 * the task's onPostExecute calls jobFinished on the main thread. onStartJob saves the parameters
 * and the Intent in fields before it starts the task.
 */
package com.app.booster.common;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.app.booster.receiver.PackageChangeReceiver;

import app.core.AppConstants;
import app.core.StringDecoder;

/**
 * 在后台处理作业附带的 Intent。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CommonJobService extends JobService {

    // 当前作业的参数
    private JobParameters jobParameters;
    private Intent intent;

    //  执行器 任务，每个作业一个
    private AsyncTask<Void, Void, Void> jobTask(JobParameters jobParameters, Intent intent) {
        // The task keeps the JobParameters and Intent it was built with, so it finishes the job
        // that created it even if the fields are overwritten by a later onStartJob.
        return new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                //  处理作业附带的 Intent
                PackageChangeReceiver.handleIntent(CommonJobService.this, intent);
                return null;
            }

            // Passing false to jobFinished tells JobScheduler the work is done and should not be
            // rescheduled.
            @Override
            public void onPostExecute(Void result) {
                //  告知系统此作业已完成
                jobFinished(jobParameters, false);
                super.onPostExecute(result);
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onStartJob(JobParameters params) {
        this.jobParameters = params;
        // getTransientExtras needs API 26; returning false here tells the system no work is
        // pending for this job.
        if (jobParameters == null || jobParameters.getTransientExtras() == null) {
            return false;
        }

        intent = params.getTransientExtras().getParcelable(PackageChangeReceiver.EXTRA_INTENT);
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        //  仅在动作匹配时于后台处理
        if (AppConstants.ACTION_PACKAGE_CHANGE.equals(action)) {
            jobTask(jobParameters, intent).execute();
        }

        //  此处返回 true JobService 的任务中包含了一个线程，需要手动出发调用  jobFinished()
        //  此作业正在运行，并且需要花费一些时间来执行。要在作业完成后发出信号，需要调用 jobFinished()
        return true;
    }

    /**
     * Returning false asks JobScheduler not to retry a stopped job; a task already running is not
     * cancelled here.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // 如果作业意外停止，JobScheduler 将调用 onStopJob()
        // 出现此状况，是作业开始执行后，您的 JobService 的 jobFinished() 从未被调用。
        // 此回调将允许您决定是否要求 JobScheduler 在满足限制条件后重试此作业，
        // 或者是否需要从系统中取消此作业。
        return false;
    }
}
