/*
 * Runs one of two coroutine bodies, chosen by kind. Kind 0 checks whether ads may be shown. If
 * they may, it calls MobileAds.initialize depending on adapter status, then launches a kind 1 copy
 * that loads rewarded and interstitial ads and turns privacy options on. If they may not, it
 * clears both ads and posts empty values. Either way, kind 0 ends by posting a TRUE consent
 * status.
 */
package app.core3;

import androidx.lifecycle.ViewModelKt;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Objects;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import studios.slumber.common.extensions.CoroutinesExtensionsKt;

public final class AdsInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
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
                return new AdsInitCoroutine(this.state, continuation, 0);
            default:
                return new AdsInitCoroutine(this.state, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches do the same work, because create already copies the kind.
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
                // Rethrows a failed resume result before any ads work starts.
                ResultKt.throwOnFailure(obj);
                if (AdsViewModel.canShowAds(this.state)) {
                    // Initialization runs unless the adapter map is empty or has no ready adapter.
                    boolean needsInit = true;
                    // If querying the status throws, the exception is swallowed and needsInit
                    // stays true, so initialize is still called.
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
                                    // Stops at the first READY adapter and keeps needsInit true;
                                    // running out of adapters sets it false. Example: [NOT_READY,
                                    // READY] initializes, while [NOT_READY] does not.
                                    Iterator it = values.iterator();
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
                        // The ads SDK starts itself (it runs once per process).
                        MobileAds.initialize(this.state.application);
                    }
                    AdsViewModel adsViewModel = this.state;
                    // Ad loading is a separate coroutine in the view model's scope, so it is
                    // cancelled when that scope ends.
                    CoroutinesExtensionsKt.launchMain(ViewModelKt.getViewModelScope(adsViewModel), new AdsInitCoroutine(adsViewModel, (Continuation) null, 1));
                } else {
                    // postValue is used here, so these updates can be made from a background
                    // thread.
                    AdsViewModel adsViewModel2 = this.state;
                    adsViewModel2.setRewardedAd(null);
                    adsViewModel2.setInterstitialAd(null);
                    adsViewModel2.getAdsReadyLive().getValue().postValue(null);
                    adsViewModel2.getHasShownAdLive().getValue().postValue(null);
                    adsViewModel2.getPrivacyOptionsLazy().getValue().postValue(Boolean.FALSE);
                }
                // Runs after both branches, so consent is reported as resolved whether or not ads
                // are allowed.
                this.state.getConsentStatusLazy().getValue().postValue(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                // Kind 1 is only launched from kind 0 after the initialization step.
                AdsViewModel viewModel = this.state;
                viewModel.loadRewarded();
                viewModel.loadInterstitial();
                viewModel.getPrivacyOptionsLazy().getValue().setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
