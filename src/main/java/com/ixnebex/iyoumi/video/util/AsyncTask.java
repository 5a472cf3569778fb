package com.ixnebex.iyoumi.video.util;

/**
 * 后台任务，结果回到主线程
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
