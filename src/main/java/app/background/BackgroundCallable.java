/*
 * Runs one of several unrelated background jobs from a single Callable, with kind choosing the job
 * when call() runs and target cast to the type that job expects. The jobs are: return target
 * unchanged, run a loader task's background load, wrap measurement data, check measurement
 * initialization, probe a billing service for the API versions it supports and report the setup
 * outcome, flush a database, look up screen state for a Uri, and fetch view signals or analytics
 * data. As a Mapper it ignores its input and returns target. Both fields are final, so an instance
 * always runs the same job.
 */
package app.background;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.os.OperationCanceledException;

import app.ads.ViewSignalProvider;

import app.connections.BillingOutcome;
import app.connections.BillingOutcomes;
import app.connections.BillingServiceConnection;
import app.connections.ExceptionFormatter;

import app.functions.Mapper;

import app.locator.ServiceLocator;

import app.media.MeasurementBinder;
import app.media.MeasurementHost;
import app.media.MeasurementRuntime;
import app.media.MeasurementWorker;

import app.screen.ScreenStateConfig;
import app.screen.ScreenStateTracker;

import app.storage.Database;

import com.google.android.gms.internal.measurement.zzt;
import com.google.android.gms.internal.play_billing.zzap;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zziy;
import com.google.android.gms.internal.play_billing.zzja;
import com.google.android.gms.internal.play_billing.zzjb;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.internal.play_billing.zzjf;
import com.google.android.gms.internal.play_billing.zzkl;
import com.google.android.gms.internal.play_billing.zzkn;
import com.google.android.gms.internal.play_billing.zzks;
import com.google.android.gms.internal.play_billing.zzku;
import com.google.android.gms.measurement.internal.zzbh;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundCallable implements Callable, Mapper {
    /**
     * Selects the branch of call(): 0 to 7 each have their own job, and every other value falls to
     * the analytics default.
     */
    public final int kind;
    /**
     * Cast to a different type per kind inside call(), so pairing a kind with the wrong object
     * fails with ClassCastException only when call() runs, not at construction.
     */
    public final Object target;

    /**
     * Fixes kind at 3; only binder is kept, and zzbhVar and str are not stored, so case 3 in
     * call() sees just the binder.
     */
    public BackgroundCallable(MeasurementBinder binder, zzbh zzbhVar, String str) {
        this.kind = 3;
        this.target = binder;
    }

    /**
     * General form, where the caller supplies both the kind and the target that kind expects.
     */
    public BackgroundCallable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 5 job. Holds the database's monitor for the whole check, so trim, the rebuild check and
     * the counter reset run as one step relative to other code synchronized on the same object.
     * Nothing happens when writer is null, and pendingOps goes back to 0 only after rebuild
     * returns, so a throwing rebuild leaves the count as it was. Always returns null.
     */
    private final Object flushIfOpen() throws IOException {
        Database database;
        database = (Database) this.target;
        synchronized (database) {
            Database database2 = (Database) this.target;
            if (database2.writer != null) {
                database2.trim();
                if (((Database) this.target).needsRebuild()) {
                    ((Database) this.target).rebuild();
                    ((Database) this.target).pendingOps = 0;
                }
            }
        }
        return null;
    }

    /**
     * The mapping is constant: any input, including null, yields target.
     */
    @Override // app.functions.Mapper
    public Object apply(Object obj) {
        return this.target;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        switch (this.kind) {
            case 0:
                return this.target;
            // Loader job: loads at background thread priority (10), and the result, or null if the
            // load threw or was cancelled, is passed to task.a from the finally block on every
            // path.
            case 1: {
                androidx.loader.content.a_2 task = (androidx.loader.content.a_2) this.target;
                AtomicBoolean atomicBoolean = task.d;
                task.e.set(true);
                Object obj = null;
                try {
                    android.os.Process.setThreadPriority(10);
                    try {
                        obj = task.v.onLoadInBackground();
                    } catch (OperationCanceledException e) {
                        // A cancellation is swallowed, leaving obj null, only when the task.d flag
                        // was already set; otherwise it propagates.
                        if (!atomicBoolean.get()) {
                            throw e;
                        }
                    }
                    Binder.flushPendingCommands();
                } catch (Throwable th) {
                    // Any failure, including a rethrown cancellation, sets the task.d flag before
                    // it propagates.
                    atomicBoolean.set(true);
                    throw th;
                } finally {
                    task.a(obj);
                }
                return obj;
            }
            case 2: {
                MeasurementHost host = (MeasurementHost) this.target;
                // Each call builds a new zzt from the host's current measurementData.
                return new zzt(host.measurementData);
            }
            // Never returns normally: if initialization and the worker-thread check pass, it still
            // throws IllegalStateException.
            case 3: {
                MeasurementBinder binder = (MeasurementBinder) this.target;
                binder.service.ensureInitialized();
                MeasurementWorker worker = binder.service.worker;
                MeasurementRuntime.checkInitialized(worker);
                worker.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 4: {
                // Billing setup job. Finds the highest subscription and in-app API versions the
                // bound service accepts, stores them on the client, and reports one outcome
                // through notifySetupFinished. The exception is client.b being 3, where it returns
                // without reporting anything.
                BillingServiceConnection connection = (BillingServiceConnection) this.target;
                com.android.billingclient.api.a_2 client = connection.client;
                Object lock = client.a;
                boolean connecting;
                // The early-exit check and the connecting flag come from reads of client.b inside
                // one synchronized block on client.a, so they agree with each other.
                synchronized (lock) {
                    if (client.b == 3) {
                        return null;
                    }
                    connecting = client.b == 1;
                }
                Bundle bundle;
                if (!TextUtils.isEmpty(null)) {
                    bundle = new Bundle();
                    bundle.putString("accountName", null);
                    zzc.zzc(bundle, client.c, client.d, client.F);
                } else {
                    bundle = null;
                }
                zzjd reason = zzjd.REASON_UNSPECIFIED;
                zzap service;
                // The service reference is read under the same lock but used afterwards without
                // it.
                synchronized (client.a) {
                    service = client.i;
                }
                // No bound service: setup is reported as disconnected with reason
                // SERVICE_RESET_TO_NULL, tagged with the current attemptCount.
                if (service == null) {
                    com.android.billingclient.api.a_2 client2 = connection.client;
                    client2.C(0);
                    int attemptCount = connection.attemptCount;
                    BillingOutcome disconnected = BillingOutcomes.SERVICE_DISCONNECTED;
                    client2.B(attemptCount, zzjd.SERVICE_RESET_TO_NULL, disconnected);
                    connection.notifySetupFinished(disconnected);
                } else {
                    com.android.billingclient.api.a_2 client2 = connection.client;
                    String packageName = client2.g.getPackageName();
                    int responseCode = 3;
                    int subsVersion = 27;
                    try {
                        // highest API level that supports subscriptions, 0 if none
                        while (true) {
                            // Tries versions from 27 down to 3 and stops at the first that answers
                            // 0. Example: if 27 to 6 fail and 5 answers 0, subsVersion ends at 5
                            // and both flags below become true; if every version fails,
                            // subsVersion becomes 0 and both are false.
                            if (subsVersion < 3) {
                                subsVersion = 0;
                                break;
                            }
                            zzc.zzn("BillingClient", "trying subs apiVersion: " + subsVersion);
                            responseCode = bundle == null ? service.zzb(subsVersion, packageName, "subs")
                                    : service.zzc(subsVersion, packageName, "subs", bundle);
                            if (responseCode == 0) {
                                zzc.zzn("BillingClient", "highestLevelSupportedForSubs: " + subsVersion);
                                break;
                            }
                            subsVersion--;
                        }
                        client2.l = subsVersion >= 5;
                        client2.k = subsVersion >= 3;
                        // The reason set here can still be replaced by the in-app check below.
                        if (subsVersion < 3) {
                            reason = zzjd.SUBSCRIPTIONS_NOT_SUPPORTED;
                            zzc.zzn("BillingClient",
                                    "In-app billing API does not support subscription on this device.");
                        }
                        // Same descending probe for in-app. Unlike the subscription loop, it
                        // leaves client2.m unchanged when no version answers 0, and responseCode
                        // then holds the answer for version 3.
                        for (int inAppVersion = 27; inAppVersion >= 3; inAppVersion--) {
                            zzc.zzn("BillingClient", "trying inapp apiVersion: " + inAppVersion);
                            responseCode = bundle == null ? service.zzb(inAppVersion, packageName, "inapp")
                                    : service.zzc(inAppVersion, packageName, "inapp", bundle);
                            if (responseCode == 0) {
                                client2.m = inAppVersion;
                                zzc.zzn("BillingClient", "mHighestLevelSupportedForInApp: " + inAppVersion);
                                break;
                            }
                        }
                        com.android.billingclient.api.a_2.q(client2, client2.m);
                        // ONE_TIME_PRODUCT_NOT_SUPPORTED overrides SUBSCRIPTIONS_NOT_SUPPORTED
                        // when both checks fail.
                        if (client2.m < 3) {
                            reason = zzjd.ONE_TIME_PRODUCT_NOT_SUPPORTED;
                            zzc.zzo("BillingClient",
                                    "In-app billing API version 3 is not supported on this device.");
                        }
                        com.android.billingclient.api.a_2.r(client2, responseCode);
                    } catch (Exception e) {
                        zzc.zzp("BillingClient",
                                "Exception while checking if billing is supported; try to reconnect", e);
                        // DeadObjectException is tested first because it is a subclass of
                        // RemoteException. It alone is reported as SERVICE_DISCONNECTED; every
                        // other exception is reported as SERVICE_UNAVAILABLE.
                        boolean deadObject = e instanceof DeadObjectException;
                        zzjd failureReason;
                        if (deadObject) {
                            failureReason = zzjd.IS_BILLING_SUPPORTED_DEAD_OBJECT_EXCEPTION;
                        } else if (e instanceof RemoteException) {
                            failureReason = zzjd.IS_BILLING_SUPPORTED_REMOTE_EXCEPTION;
                        } else if (e instanceof SecurityException) {
                            failureReason = zzjd.IS_BILLING_SUPPORTED_SECURITY_EXCEPTION;
                        } else {
                            failureReason = zzjd.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION;
                        }
                        // Only the generic service-call reason carries a formatted description of
                        // the exception; the three specific reasons pass null details.
                        String details = failureReason.equals(zzjd.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION)
                                ? ExceptionFormatter.describe(e)
                                : null;
                        connection.client.C(0);
                        connection.logSetupResult(deadObject ? BillingOutcomes.SERVICE_DISCONNECTED : BillingOutcomes.SERVICE_UNAVAILABLE, failureReason, details, connecting);
                        connection.notifySetupFinished(deadObject ? BillingOutcomes.SERVICE_DISCONNECTED : BillingOutcomes.SERVICE_UNAVAILABLE);
                        return null;
                    }
                    // responseCode is the last in-app answer, so a nonzero value means no in-app
                    // version from 27 to 3 answered 0. Subscription support alone doesn't count as
                    // success. reason is whatever the probes set, or REASON_UNSPECIFIED.
                    if (responseCode != 0) {
                        BillingOutcome unavailable = BillingOutcomes.BILLING_UNAVAILABLE;
                        connection.logSetupResult(unavailable, reason, null, connecting);
                        connection.notifySetupFinished(unavailable);
                    } else {
                        // Logging failures are caught and only logged, so OK is reported whether
                        // or not the metrics were recorded.
                        try {
                            Long elapsed = connection.elapsedMillis(connecting);
                            // A connecting client logs a zzja built with zze(6) and the attempt
                            // details; for example, attemptCount 2 gives zza(true) and zzb(2).
                            // Otherwise a result of 0 is logged through client.h. In both cases
                            // elapsed is attached only when elapsedMillis returned non-null.
                            if (connecting) {
                                zziy logBuilder = zzja.zza();
                                logBuilder.zze(6);
                                zzks detailsBuilder = zzku.zza();
                                int attemptCount = connection.attemptCount;
                                detailsBuilder.zza(attemptCount > 0);
                                detailsBuilder.zzb(attemptCount);
                                detailsBuilder.zzd(0);
                                if (elapsed != null) {
                                    detailsBuilder.zzc(elapsed);
                                }
                                com.android.billingclient.api.a_2 client3 = connection.client;
                                logBuilder.zzd(detailsBuilder);
                                client3.A((zzja) logBuilder.zzi());
                            } else {
                                zzkl logBuilder = zzkn.zza();
                                zzjb resultBuilder = zzjf.zza();
                                resultBuilder.zzp(0);
                                resultBuilder.zzc(0);
                                logBuilder.zza(resultBuilder);
                                if (elapsed != null) {
                                    logBuilder.zzb(elapsed);
                                }
                                connection.client.h.M((zzkn) logBuilder.zzi());
                            }
                        } catch (Throwable e) {
                            zzc.zzp("BillingClient", "Unable to log.", e);
                        }
                        connection.notifySetupFinished(BillingOutcomes.OK);
                    }
                }
                return null;
            }
            case 5:
                return flushIfOpen();
            case 6: {
                ScreenStateConfig config = ScreenStateTracker.config;
                ScreenStateTracker tracker = ServiceLocator.instance.screenStateTracker;
                return ScreenStateTracker.forUri((Uri) this.target);
            }
            case 7:
                return ((ViewSignalProvider) this.target).getViewSignals();
            default:
                // Reached for any kind outside 0 to 7, so an unknown kind needs a
                // FirebaseAnalytics target or the cast fails.
                return ((FirebaseAnalytics) this.target).a.zzG();
        }
    }
}
