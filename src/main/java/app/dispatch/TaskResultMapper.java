/*
 * Turns a finished Task into its result or a FirebaseFirestoreException, and offers small static
 * accessors for insets, cutout mode and media metrics values. then is the Continuation step used
 * after a task completes. invoke only checks its argument, and every one of its branches does the
 * same thing. kind is the only state.
 */
package app.dispatch;

import android.graphics.Insets;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.view.WindowManager;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;

import common.PurchaseClickListener;

import io.grpc.StatusException;
import io.grpc.StatusRuntimeException;

import java.util.concurrent.CancellationException;

import firestore.util.FirestoreUtil;

public final class TaskResultMapper implements PurchaseClickListener, Continuation {

  /**
   * Chooses the branch in invoke; every branch behaves identically, so the value does not change
   * the outcome.
   */
  public final int kind;

  public TaskResultMapper(int kind) {
    this.kind = kind;
  }

  public static int getInsetLeft(Insets insets) {
    return insets.left;
  }

  public static int getLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams) {
    return layoutParams.layoutInDisplayCutoutMode;
  }

  /**
   * Returns the platform constant that marks the absence of a log session.
   */
  public static LogSessionId noLogSessionId() {
    return LogSessionId.LOG_SESSION_ID_NONE;
  }

  /**
   * Throws ClassCastException if the service object is not a MediaMetricsManager.
   */
  public static MediaMetricsManager toMediaMetricsManager(Object service) {
    return (MediaMetricsManager) service;
  }

  public static int getInsetTop(Insets insets) {
    return insets.top;
  }

  public static int getInsetRight(Insets insets) {
    return insets.right;
  }

  @Override
  public void invoke(Object o) {
    // Each branch casts the argument to SavedMix and null-checks it, so a null throws
    // NullPointerException and any other type throws ClassCastException.
    switch (kind) {

      case 7: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 16: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 19: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 6: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 18: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 17: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 11: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 8: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 9: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 10: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 0: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 1: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 2: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 3: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 4: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 5: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 12: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 13: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 14: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      case 15: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
      default: {
        SavedMix t = (SavedMix) o;
        t.getClass();
        break;
      }
    }
  }

  @Override
  public Object then(Task task) {
    try {
      // A successful task yields its result unchanged, typed as Void.
      if (task.isSuccessful()) {
        return (Void) task.getResult();
      }
      Exception e = task.getException();
      // A failed task with no exception is treated as cancelled.
      if (e == null) {
        e = new CancellationException("Task was cancelled");
      }
      // gRPC status failures, checked or unchecked, are converted into Firestore exceptions from
      // their status before classification.
      if (e instanceof StatusException) {
        io.grpc.StatusException se = (StatusException) e;
        e = FirestoreUtil.toFirestoreException(se.a);
      } else if (e instanceof StatusRuntimeException) {
        StatusRuntimeException sre = (StatusRuntimeException) e;
        e = FirestoreUtil.toFirestoreException(sre.a);
      }
      // Exceptions that are already Firestore exceptions are rethrown as they are, and this catch
      // passes them on unchanged.
      if (e instanceof FirebaseFirestoreException) {
        FirebaseFirestoreException firestoreException = (FirebaseFirestoreException) e;
        throw firestoreException;
      }
      // Anything else is wrapped with code UNKNOWN, keeping the original message and cause.
      throw new FirebaseFirestoreException(
          e.getMessage(), app.pipeline.ErrorCode.UNKNOWN, e);
    } catch (Throwable failure) {
      // Rethrows through sneakyThrow so that the checked exception escapes then without being
      // declared.
      throw sneakyThrow(failure);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Type erasure makes this cast unchecked at run time, so the throwable is rethrown as it is.
    // The return type only lets callers write throw.
    throw (T) thrown;
  }
}
