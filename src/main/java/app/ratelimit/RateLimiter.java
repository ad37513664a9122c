/*
 * Passes each CrashReport payload to client.D as a highest-priority Event, together with a
 * RetryTaskCallback that later completes the caller's TaskCompletionSource. Reports submitted in
 * the first two seconds after construction are held back before completion. computeScore tracks,
 * in whole intervals, how long the bounded queue of the single-thread executor stays full.
 */
package app.ratelimit;

import android.os.SystemClock;

import androidx.lifecycle.m1_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import config.RateLimitConfig;

import crashreport.CrashReport;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import model.ReportPayload;

import scheduling.Scheduler;

import transport.Event;
import transport.Priority;
import transport.ScheduleCallback;

public final class RateLimiter {
  public final double rate;
  public final double burst;
  public final long intervalMillis;
  public final m1_2 client;
  public final Scheduler scheduler;

  public final ArrayBlockingQueue<Runnable> queue;
  public final ThreadPoolExecutor executor;
  public final int maxQueued;
  public final long startedAt;
  public int score;
  public long lastUpdated;

  public RateLimiter(m1_2 client, RateLimitConfig config, Scheduler scheduler) {
    this.rate = config.rate;
    this.burst = config.burst;
    this.intervalMillis = config.intervalSeconds * 1000L;
    this.client = client;
    this.scheduler = scheduler;
    this.startedAt = SystemClock.elapsedRealtime();
    // Queue capacity is the rate truncated to an int, e.g. a rate of 10.9 gives 10 slots. A rate
    // below 1 gives 0, which ArrayBlockingQueue rejects with IllegalArgumentException.
    this.maxQueued = (int) rate;
    this.queue = new ArrayBlockingQueue<>(maxQueued);
    this.executor =
        new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
    this.score = 0;
    this.lastUpdated = 0;
  }


  // Raises the score while the queue is full and lowers it otherwise, by elapsed intervals, within 0..100.
  public final int computeScore() {
    // The first call starts the clock, so it always sees diff 0 and returns the current score.
    if (lastUpdated == 0L) {
      lastUpdated = System.currentTimeMillis();
    }
    // diff counts whole elapsed intervals, e.g. with a 60 s interval, 150 s gives 2 and 50 s gives
    // 0. An intervalMillis of 0 throws ArithmeticException here.
    int diff = (int) ((System.currentTimeMillis() - lastUpdated) / intervalMillis);
    int newScore;
    if (queue.size() == maxQueued) {
      newScore = Math.min(100, score + diff);
    } else {
      newScore = Math.max(0, score - diff);
    }
    // lastUpdated moves only when the score changes, so partial intervals add up across calls
    // until they make a whole one.
    if (score != newScore) {
      score = newScore;
      lastUpdated = System.currentTimeMillis();
    }
    return newScore;
  }

  public final void submit(CrashReport task, TaskCompletionSource tcs) {

    // True during the first 2 seconds after construction
    boolean shouldWait = SystemClock.elapsedRealtime() - startedAt < 2000L;

    ReportPayload request = task.payload;
    // The callback gets shouldWait and this limiter, so it can delay completion of tcs for early
    // submissions.
    ScheduleCallback action = new RetryTaskCallback(shouldWait, this, tcs, task);
    client.D(new Event(request, Priority.HIGHEST, null), action);
  }

}
