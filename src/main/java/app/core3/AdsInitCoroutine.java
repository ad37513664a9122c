package app.core3;

import android.app.Application;
import android.os.RemoteException;

import androidx.lifecycle.b1_2;
import androidx.lifecycle.o0_2;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.internal.ads.zzbhe;
import com.google.android.gms.internal.ads.zzbjc;
import com.google.android.gms.internal.ads.zzbtp;
import com.google.android.gms.internal.ads.zzgrr;

import j$.util.Objects;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import ads.client.AdPreloader;
import ads.client.ClientFlags;
import ads.client.InitializationCallback;
import ads.client.InitializationRunnable;
import ads.client.MobileAdsSettings;
import ads.client.SettingManager;
import ads.util.AdsExecutors;
import ads.util.AdsLog;

import studios.slumber.common.extensions.CoroutinesExtensionsKt;

/**
 * Kind 0 runs ad SDK initialization when ads may be shown, then launches kind 1; kind 1 requests
 * ads and sets privacy options TRUE.
 */
public final class AdsInitCoroutine extends SuspendLambda implements Function2 {
    public final int kind;
    public final AdsViewModel state;

    public AdsInitCoroutine(AdsViewModel adsViewModel, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.state = adsViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                // The copy keeps its kind, so it runs the same branch as the original.
                return new AdsInitCoroutine(this.state, continuation, 0);
            default:
                return new AdsInitCoroutine(this.state, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((AdsInitCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((AdsInitCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // Both branches finish by setting consentStatusLazy to TRUE.
                if (AdsViewModel.canShowAds(this.state)) {
                    // Initialization runs unless the adapter map is empty or has no ready adapter.
                    boolean needsInit = true;
                    // A thrown exception, a null map or null values all leave needsInit true.
                    try {
                        Map adapterStatusMap = MobileAds.getInitializationStatus().getAdapterStatusMap();
                        Objects.toString(adapterStatusMap != null ? adapterStatusMap.values() : null);
                        Map adapterStatusMap2 = MobileAds.getInitializationStatus().getAdapterStatusMap();
                        if (adapterStatusMap2 != null) {
                            Collection values = adapterStatusMap2.values();
                            if (values != null) {
                                if (values.isEmpty()) {
                                    needsInit = false;
                                } else {
                                    Iterator it = values.iterator();
                                    // Stops at the first READY adapter with needsInit still true;
                                    // running out of adapters clears it.
                                    do {
                                        if (!it.hasNext()) {
                                            needsInit = false;
                                            break;
                                        }
                                    } while (((AdapterStatus) it.next()).getInitializationState() != AdapterStatus.State.READY);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (needsInit) {
                        Application application = this.state.application;
                        MobileAdsSettings settings = MobileAdsSettings.getInstance();
                        boolean shouldStart = true;
                        // The check and the flag set share one lock, so only one caller ever
                        // starts initialization; later callers go straight to MobileAds.b().
                        synchronized (settings.lock) {
                            if (settings.initializing || settings.initialized) {
                                shouldStart = false;
                            } else {
                                settings.initializing = true;
                            }
                        }
                        if (shouldStart) {
                            // A null application throws IllegalArgumentException out of this
                            // coroutine.
                            if (application != null) {
                                synchronized (settings.managerLock) {
                                    try {
                                        settings.ensureManager(application);
                                        SettingManager manager = settings.manager;
                                        if (manager != null) {
                                            manager.setInitializationCallback(new InitializationCallback(settings));
                                            settings.manager.setAdapterCreator(new zzbtp());
                                        }
                                        settings.requestConfiguration.getClass();
                                        settings.requestConfiguration.getClass();
                                    } catch (RemoteException e2) {
                                        // A RemoteException during manager setup is swallowed, and
                                        // initialization continues below.
                                        zzgrr logger = AdsLog.logger;
                                    }
                                    zzbhe.zza(application);
                                    // Background executor when zzbjc.zza and the zzmE flag are
                                    // both on; otherwise the alternate executor when zzbjc.zzb and
                                    // zzmE are on; otherwise the calling thread.
                                    if (!((Boolean) zzbjc.zza.zze()).booleanValue() || !((Boolean) ClientFlags.INSTANCE.flagReader.zzd(zzbhe.zzmE)).booleanValue()) {
                                        if (!((Boolean) zzbjc.zzb.zze()).booleanValue() || !((Boolean) ClientFlags.INSTANCE.flagReader.zzd(zzbhe.zzmE)).booleanValue()) {
                                            AdsLog.info("Initializing on calling thread");
                                            settings.initializeOnCallingThread();
                                        } else {
                                            AdsExecutors.alternateExecutor.execute(new InitializationRunnable(settings, 0));
                                        }
                                    } else {
                                        AdsLog.info("Initializing on bg thread");
                                        AdsExecutors.backgroundExecutor.execute(new InitializationRunnable(settings, 1));
                                    }
                                    // All three preloaders are created whichever thread runs
                                    // initialization, still under managerLock.
                                    settings.interstitialPreloader = new AdPreloader(application, AdFormat.INTERSTITIAL);
                                    settings.rewardedPreloader = new AdPreloader(application, AdFormat.REWARDED);
                                    settings.appOpenPreloader = new AdPreloader(application, AdFormat.APP_OPEN_AD);
                                }
                            } else {
                                throw new IllegalArgumentException("Context cannot be null.");
                            }
                        }
                        MobileAds.b();
                    }
                    AdsViewModel adsViewModel = this.state;
                    // Kind 1 is launched whether or not this call started initialization.
                    CoroutinesExtensionsKt.launchMain(b1_2.i(adsViewModel), new AdsInitCoroutine(adsViewModel, (Continuation) null, 1));
                } else {
                    // When ads cannot be shown, cached ads are dropped, the ad values are reset
                    // and privacy options are set FALSE.
                    AdsViewModel adsViewModel2 = this.state;
                    adsViewModel2.rewardedAd = null;
                    adsViewModel2.interstitialAd = null;
                    ((o0_2) adsViewModel2.adsReadyLive.getValue()).l(null);
                    ((o0_2) adsViewModel2.hasShownAdLive.getValue()).l(null);
                    ((o0_2) adsViewModel2.privacyOptionsLazy.getValue()).l(Boolean.FALSE);
                }
                ((o0_2) this.state.consentStatusLazy.getValue()).l(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                AdsViewModel viewModel = this.state;
                // Rewarded is requested before interstitial.
                viewModel.loadRewarded();
                viewModel.loadInterstitial();
                ((o0_2) viewModel.privacyOptionsLazy.getValue()).k(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
