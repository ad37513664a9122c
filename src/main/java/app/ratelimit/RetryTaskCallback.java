/*
 * The four fields are cast per method. onSchedule reads them as RateLimiter, TaskCompletionSource
 * and CrashReport, and create reads them as TrackSelector, SelectionParameters and an int[] of
 * per-group counts. onSchedule fails or completes tcs, pausing up to two seconds first when
 * shouldWait is set. create builds one TrackInfo per track of the group into a CompiledPattern.
 */
package app.ratelimit;

import collect.CompiledPattern;
import collect.PatternBuilder;
import collect.RegexFactory;

import com.google.android.gms.tasks.TaskCompletionSource;

import crashreport.CrashReport;
import crashreport.ReportExecutors;

import app.task.dispatch.ActionRunnable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import media.TrackGroup;

import trackselection.SelectionParameters;
import trackselection.TrackFilter;
import trackselection.TrackInfo;
import trackselection.TrackInfoFactory;
import trackselection.TrackSelector;

import transport.ScheduleCallback;

// One captured set of values serves two callbacks; each method reads the fields as its own types.
public final class RetryTaskCallback implements ScheduleCallback, TrackInfoFactory {
  public final boolean shouldWait;
  public final Object owner;
  public final Object target;
  public final Object payload;

  public RetryTaskCallback(boolean shouldWait, Object owner, Object tcs, Object task) {
    this.owner = owner;
    this.target = tcs;
    this.shouldWait = shouldWait;
    this.payload = task;
  }

  @Override
  public CompiledPattern create(int index, TrackGroup child, int[] counts) {
    TrackSelector owner = (TrackSelector) this.owner;
    SelectionParameters parent = (SelectionParameters) this.target;
    int[] parentCounts = (int[]) this.payload;
    // getClass throws NullPointerException when owner is null, before any work is done.
    owner.getClass();
    TrackFilter callback = new TrackFilter(owner, parent);
    // parentCounts is indexed by group index and counts by track position, so counts needs at
    // least child.length entries.
    int parentCount = parentCounts[index];
    PatternBuilder builder = RegexFactory.newBuilder();
    for (int i = 0; i < child.length; i++) {
      builder.add(
          new TrackInfo(
              index,
              child,
              i,
              parent,
              counts[i],
              this.shouldWait,
              callback,
              parentCount));
    }
    return builder.build();
  }

  @Override
  public void onSchedule(Exception error) {
    RateLimiter rateLimiter = (RateLimiter) this.owner;
    TaskCompletionSource tcs = (TaskCompletionSource) this.target;
    CrashReport qReportTask = (CrashReport) this.payload;
    // An error takes precedence: tcs fails and no wait happens. trySetException leaves an already
    // completed tcs unchanged.
    if (error != null) {
      tcs.trySetException(error);
      return;
    }
    if (!shouldWait) {
      // Complete the task immediately if no need for delay
      tcs.trySetResult(qReportTask);
      return;
    }

    // Wait up to 2 seconds for the runnable to release the latch
    CountDownLatch countDownLatch = new CountDownLatch(1);
    // The wait below ends early only if this thread, given the limiter and the latch, counts the
    // latch down.
    new Thread(new ActionRunnable(16, rateLimiter, countDownLatch)).start();
    ExecutorService executor = ReportExecutors.executor;

    // Waits without giving up on interruption, restoring the interrupt flag afterwards
    boolean interrupted = false;
    try {
      // endTime fixes one deadline, so a retry after an interrupt waits only for the time that
      // remains, not a fresh two seconds.
      long timeoutSeconds = TimeUnit.SECONDS.toNanos(2L);
      long endTime = System.nanoTime() + timeoutSeconds;
      while (true) {
        try {
          countDownLatch.await(timeoutSeconds, TimeUnit.NANOSECONDS);
          break;
        } catch (InterruptedException ignored) {
          // If the deadline has passed, the remaining time is zero or negative and the next await
          // returns at once, which ends the loop.
          timeoutSeconds = endTime - System.nanoTime();
          interrupted = true;
        }
      }

    } finally {
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }

    // Complete the task after the wait
    tcs.trySetResult(qReportTask);
  }

}
