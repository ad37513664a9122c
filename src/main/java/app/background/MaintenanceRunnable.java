/*
 * Runs a small fixed job chosen by kind. Kinds 0 to 3 do nothing, kind 4 prunes the executor map
 * in AcquiredItemsListener, and any other kind loads the ErrorHandlerRegistry inside a trace
 * section. IDLE and IDLE_ALT are shared instances of two of the do-nothing kinds.
 */
package app.background;

import android.os.Trace;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.registry.ErrorHandlerRegistry;
import app.scheduling.AcquiredItemsListener;
import app.tracing.TraceHelper;

public final class MaintenanceRunnable implements Runnable {
    /**
     * Shared instances with no state of their own; run() returns at once for both.
     */
    public static final MaintenanceRunnable IDLE = new MaintenanceRunnable(1);
    public static final MaintenanceRunnable IDLE_ALT = new MaintenanceRunnable(2);
    public final int kind;

    public MaintenanceRunnable(int kind) {
        this.kind = kind;
    }

    private final void emptyBody() {
    }

    private final void idleBody() {
    }

    private final void idleAltBody() {
    }

    private final void noOpBody() {
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                // drop executors that were shut down, purge cancelled tasks from the others
                ArrayList arrayList = new ArrayList(AcquiredItemsListener.executors.keySet());
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) obj;
                    if (scheduledThreadPoolExecutor.isShutdown()) {
                        AcquiredItemsListener.executors.remove(scheduledThreadPoolExecutor);
                    } else {
                        scheduledThreadPoolExecutor.purge();
                    }
                }
                return;
            default:
                try {
                    Method method = TraceHelper.traceMethod;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // The load is skipped while ErrorHandlerRegistry.instance is null. The section
                    // is ended on both the normal and the throwing path, so begin and end stay
                    // paired.
                    if (ErrorHandlerRegistry.instance != null) {
                        ErrorHandlerRegistry.get().load();
                    }
                } catch (Throwable th) {
                    Method method2 = TraceHelper.traceMethod;
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                // Names kind 0, the instance that Preconditions keeps as emptyTask; other kinds
                // use Object's default form.
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}
