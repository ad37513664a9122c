/*
 * Performs one deferred action chosen by kind, on whatever thread calls run. Each kind casts
 * target to its own type, so the constructor pair must match; a mismatch only surfaces as a
 * ClassCastException inside run. Kind 9 goes through countDown, a lock-guarded pending counter.
 * Kind 5 fetches a font, builds a typeface and memory-maps the font file, then reports success or
 * failure to the loader's callback. Any kind outside 0 to 16 falls to the default branch.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.e1_2;

import jobs.CancellableTask;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.renrivel.whitenoise.views.controls.ControlsFragment;

import ads.wrapper.TypefaceFactory;

import files.FileMapper;

import app.media.SoundCatalog;
import app.media.AnalyticsListener;

import common.EventDispatcher;

import drag.DragHelper;

import emoji.FontMetadata;

import events.IndexedEvent;

import fonts.FontLoader;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.concurrent.ScheduledFuture;

import kotlin.Unit;

import sheet.SupportingStudiesHandler;

import app.ui.binding.RecyclerListBinding;

import app.media2.DispatchingCallback;

import monitor.MonitorState;
import monitor.SessionMonitor;

import app.lazy.ScopeHandle;
import app.lazy.ScopeHolder;

import studios.slumber.common.binding.BindingFragment;

import app.util.SharedUtils;

import trace.TraceHelper;

import typeface.TypefaceHolder;

import widgets.PendingUpdate;
import widgets.PressMentionsLazyInitializer;
import widgets.ViewController;

/**
 * Runs one of several deferred actions, selected by kind, against its target.
 */
public final class DispatchRunnable implements Runnable {

  /**
   * Selects the branch in run; it is fixed at construction, so one instance always performs the
   * same action.
   */
  public final int kind;
  public final Object target;

  public DispatchRunnable(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Under the counter's lock and only while it is unfinished, decrements pending. Reaching zero
   * completes it, and going below zero fails it: pending 1 becomes 0 and completes, while pending
   * 0 becomes -1 and fails with IllegalStateException.
   */
  private void countDown() {
    {
      tasks.CompletionCounter f = (tasks.CompletionCounter) target;
      synchronized (f.lock) {
        if (!f.finished) {
          long localCount = --f.pending;
          if (localCount <= 0) {
            if (localCount < 0) {
              f.fail(new IllegalStateException());
            } else {
              f.complete();
            }
          }
        }
      }
    }
  }

  @Override
  public void run() {
    switch (kind) {
      case 0: {
        EventCollector t = (EventCollector) target;
        // Sends an IndexedEvent(26) under the current event key and only then releases the
        // listeners.
        t.sendEvent(t.currentEventKey(), 1028, new IndexedEvent(26));
        t.listeners.release();
        break;
      }
      case 1: {
        SupportingStudiesHandler t = (SupportingStudiesHandler) target;
        // Clears the posted flag before deciding whether to settle again.
        t.posted = false;
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) t.behavior;
        DragHelper viewDragHelper = sideSheetBehavior.i;
        // While the drag helper is still settling, settleTo is called again for the same target
        // state; otherwise, when the behavior's h field is 2, the target state is applied
        // directly.
        if (viewDragHelper != null && viewDragHelper.continueSettling()) {
          t.settleTo(t.targetState);
        } else if (sideSheetBehavior.h == 2) {
          sideSheetBehavior.x(t.targetState);
        }
        break;
      }
      case 2: {
        AnalyticsListener t = (AnalyticsListener) target;
        firestore.util.TaskQueue queue = (firestore.util.TaskQueue) t.queue;
        // The thread check runs before the scheduled future is read.
        queue.checkThread();
        // Only when a future is scheduled is it marked done and the stored task run again.
        if ((ScheduledFuture) t.scheduledFuture != null) {
          t.markDone();
          Runnable idleRestarter = (Runnable) t.task;
          idleRestarter.run();
        }
        break;
      }
      case 3: {
        ((EventDispatcher) target).sendEvent(-1, new DispatchingCallback(3));
        break;
      }
      case 4: {
        SessionMonitor t = (SessionMonitor) target;
        // Once 300000 ms (five minutes) have accumulated, the monitor state is flagged expired and
        // the elapsed time restarts from zero.
        if (t.elapsedMs >= 300000) {
          ((MonitorState) t.holder.state).expired = true;
          t.elapsedMs = 0;
        }
        break;
      }
      case 5: {
        FontLoader t = (FontLoader) target;
        synchronized (t.lock) {
          // Leaves run entirely when no callback is registered, so nothing is fetched for nobody.
          if (t.callback == null) return;
        }
        try {
          fontdata.FontResult m = t.fetchFont();
          int resultCode = m.resultCode;
          if (resultCode == 2) {
            synchronized (t.lock) {
            }
          }
          // Any nonzero result is turned into a RuntimeException, which the outer catch reports
          // through onFailed.
          if (resultCode != 0) {
            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
          }
          // We have completed the first phase of loading fonts.
          // Next step is to create Typeface instance with these font files.
          FontMetadata bufferLoader;
          try {
            Method traceMethod = TraceHelper.traceMethod;
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            SoundCatalog fontRequest = t.fontRequest;
            Context context = t.context;
            fontRequest.getClass();
            fontdata.FontResult[] fonts = new fontdata.FontResult[]{m};
            TypefaceFactory fontProvider = TypefaceHolder.impl;
            // A nested trace section; the finally block closes it even if typeface creation
            // throws.
            Trace.beginSection(strings.StringHelper.sectionName("TypefaceCompat.createFromFontInfo"));
            Typeface typeface;
            try {
              typeface = fontProvider.createFromFontInfo(context, fonts, 0);
            } finally {
              Trace.endSection();
            }
            MappedByteBuffer buffer = FileMapper.map(t.context, m.uri);
            // The typeface and the mapped font file are both needed, so either being null aborts
            // loading.
            if (buffer == null || typeface == null) {
              throw new RuntimeException("Unable to open file.");
            }
            bufferLoader = FontMetadata.create(typeface, buffer);
          } catch (Throwable t2) {
            Method traceMethod = TraceHelper.traceMethod;
            Trace.endSection();
            throw t2;
          }
          Trace.endSection();
          // The callback is read again under the lock, matching the early check, and is skipped if
          // it has been cleared since.
          synchronized (t.lock) {
            io.LoaderCallback loaderCallback = t.callback;
            if (loaderCallback != null) {
              loaderCallback.onLoaded(bufferLoader);
            }
          }
          // Cleanup runs after delivery on both the success and the failure path.
          t.cleanup();
        } catch (Throwable t7) {
          synchronized (t.lock) {
            io.LoaderCallback loaderCallback = t.callback;
            if (loaderCallback != null) {
              loaderCallback.onFailed(t7);
            }
          }
          t.cleanup();
        }
        break;
      }
      case 6: {
        ((inputs.ClearIconDelegate) target).setIconVisible(true);
        break;
      }
      case 7: {
        inputs.DropdownDelegate wrapper = (inputs.DropdownDelegate) target;
        boolean s = wrapper.textView.isPopupShowing();
        // Mirrors whether the dropdown popup is showing onto the end icon's checked state and the
        // wrapper's flag.
        wrapper.setEndIconChecked(s);
        wrapper.popupShowing = s;
        break;
      }
      case 8: {
        ((TextInputLayout) target).e.requestLayout();
        break;
      }
      case 9: {
        countDown();
        break;
      }
      case 10: {
        BindingFragment t = (ControlsFragment) target;
        try {
          ScopeHandle handle = ScopeHolder.handle;
          RecyclerListBinding binding = (RecyclerListBinding) t.getBinding();
          if (binding != null) {
            // Invalidate the list's item decorations so they are laid out again.
            RecyclerView list = binding.recyclerView;
            // Only lists that have item decorations are touched.
            if (list.S.size() != 0) {
              e1_2 layout = list.Q;
              if (layout != null) {
                layout.c("Cannot invalidate item decorations during a scroll or layout");
              }
              list.S();
              list.requestLayout();
            }
            Unit unit = Unit.INSTANCE;
          }
        } catch (Throwable failure) {
          ScopeHandle handle = ScopeHolder.handle;
          // A failure from reading the binding is wrapped, not propagated.
          SharedUtils.createFailure(failure);
        }
        break;
      }
      case 11: {
        MaterialButton.a((MaterialButton) target);
        break;
      }
      case 12: {
        CancellableTask future = (CancellableTask) target;
        // A null target is tolerated; only a present task is cancelled.
        if (future != null) {
          future.cancel(null);
        }
        break;
      }
      case 13: {
        ((CarouselLayoutManager) target).o0();
        break;
      }
      case 14: {
        FontMetadata wrapper = (FontMetadata) target;
        ((executors.SerialExecutor) ((scheduling.Scheduler) wrapper.scheduler)).execute(new work.WorkRunnable(wrapper, 4));
        break;
      }
      case 15: {
        ((ViewController) target).view.update();
        break;
      }
      case 16: {
        ((PressMentionsLazyInitializer) target).counter--;
        break;
      }
      default: {
        // Kinds below 0 or above 16 all reach this branch and require a PendingUpdate target.
        PendingUpdate.apply((PendingUpdate) target);
        break;
      }
    }
  }
}
