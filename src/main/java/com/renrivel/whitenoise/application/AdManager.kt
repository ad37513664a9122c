/*
 * Decides whether a full-screen ad may show, and shows it. It watches activity callbacks to
 * remember the latest started or resumed activity. It watches the process lifecycle so that a
 * loaded app-open ad is offered whenever the app returns to the foreground. Every show path goes
 * through isAdEligible, which combines a 15-second spacing since the shared lastAdShownTimestamp,
 * the premium flag, ad-free time from rewarded unlocks and a check that no ad is loading. A
 * rewarded result is stored as a 12-hour unlock and sent as a local broadcast.
 */
package com.renrivel.whitenoise.application

import ads.AdRemoteConfig
import ads.AppOpenAdController
import ads.FullScreenAdController
import adsdk.AdHandle
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import billing.PremiumManager
import com.bugsnag.android.k0_2
import com.google.android.gms.ads.MobileAds
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.renrivel.whitenoise.MainActivity
import data.UnlockRepository
import java.util.concurrent.TimeUnit

class AdManager constructor(application: DeepSleepSoundsApplication) : LifecycleEventObserver,
    Application.ActivityLifecycleCallbacks {

    val unlockRepository: UnlockRepository
    var appOpenAd: AppOpenAdController? = null

    var interstitialAd: FullScreenAdController? = null

    var rewardedInterstitialAd: FullScreenAdController? = null

    var rewardedAd: FullScreenAdController? = null

    /**
     * Set on each activity start and resume and cleared when any activity is destroyed, so it can
     * be null when the app-open ad is due.
     */
    var currentActivity: Activity? = null

    var adHandle: AdHandle? = null

    companion object {
        const val defaultState = 0

        /**
         * Shared across instances. The initial -1 makes the elapsed time roughly the whole epoch,
         * so the 15-second spacing passes before any ad has been recorded.
         */
        @JvmField
        var lastAdShownTimestamp = -1L
    }

    val localBroadcastManager: LocalBroadcastManager

    init {
        MobileAds.a(application)

        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        appOpenAd = AppOpenAdController()

        localBroadcastManager = LocalBroadcastManager.getInstance(DeepSleepSoundsApplication.applicationContext())
        unlockRepository = UnlockRepository()
    }

    /**
     * The app-open ad is shown only on the activity recorded by the activity callbacks; with none
     * recorded, nothing is shown. Eligibility uses the general adThreshold.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            val appOpenAdType = AdRemoteConfig.adThreshold

            if (appOpenAd?.isLoaded() == true
                && AdRemoteConfig.appOpenAdEnabled
                && this.isAdEligible(appOpenAdType)
            ) {
                currentActivity?.let { appOpenAd?.show(it, k0_2.o) }
            }
        }
    }

    /**
     * Prefers the rewarded interstitial over the plain interstitial. True means a show call was
     * made; false means neither type passed its checks.
     */
    fun showAvailableAd(activity: FragmentActivity): Boolean {

        if (canShowRewardedInterstitial()) {
            if (!canShowRewardedInterstitial()) {
                Log.e(AdManager::class.java.simpleName, "Failed to show rewarded interstitial ad.")
                return false
            }

            rewardedInterstitialAd?.show(activity, k0_2.o)

            return true
        }

        if (canShowInterstitial()) {
            interstitialAd?.show(activity, k0_2.o)
            return true
        }

        return false
    }

    fun notifyRewardedAdClosed(
        unlockedSoundTitle: String?,
        rewardEarned: Boolean,
        isSoundInMix: Boolean,
    ) {
        if (rewardEarned) {
            val currentTimeMillis = System.currentTimeMillis()
            // 12 hours is 720 minutes, converted back to 43,200,000 ms, so a reward at time T
            // stores T + 43,200,000 as the unlock expiry.
            val twelveHours = TimeUnit.HOURS.toMinutes(12)
            val editor = unlockRepository.preferences.edit()
            editor.putLong("soundsUnlockedTimestampKey", TimeUnit.MINUTES.toMillis(twelveHours) + currentTimeMillis)
            editor.commit()
        }
        // The broadcast goes out whether or not a reward was earned, so listeners must read the
        // rewardEarned extra.
        val rewardedAdClosedEvent = Intent("kRewardedAdClosed")
        rewardedAdClosedEvent.putExtra("rewardEarned", rewardEarned)
        rewardedAdClosedEvent.putExtra("unlockedSoundTitle", unlockedSoundTitle)
        rewardedAdClosedEvent.putExtra("isSoundInMix", isSoundInMix)
        LocalBroadcastManager.getInstance(DeepSleepSoundsApplication.context())
            .sendBroadcast(rewardedAdClosedEvent)
    }

    // An ad may only show when none is loading, at least 15 seconds passed since the last one and the user is not premium
    fun isAdEligible(adType: Long): Boolean {
        // Example: if the last ad was 10,000 ms ago this gives 10 seconds and the ad is refused;
        // at 20,000 ms it gives 20 and this condition passes.
        val adPriorityTimestamp =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastAdShownTimestamp)

        val isAppUnlocked = PremiumManager.isPremium

        val adFreeTimeLeftBecauseOfWatchedRewardedAdMs = unlockRepository.adFreeTimeLeft()
        // Beyond the conditions above, adFreeTimeLeft from the unlock repository must be at least
        // adType, the threshold passed in by the caller.
        return (!isAnyAdLoading()
            && adPriorityTimestamp >= 15
            && !isAppUnlocked
            && adFreeTimeLeftBecauseOfWatchedRewardedAdMs >= adType)
    }

    fun canShowInterstitial() = MainActivity.canShowAds && interstitialAd?.isLoaded() == true && isAdEligible(
        AdRemoteConfig.adThreshold
    )

    /**
     * Uses its own remote threshold, unlike the interstitial, and also stays blocked while the
     * in-app notification promo is active.
     */
    fun canShowRewardedInterstitial(): Boolean {
        return MainActivity.canShowAds
            && !PremiumManager.isPremium && // !isPremium <=> Ads won't show to those who pay
            !PremiumManager.isInAppNotificationPromoActive() // !isInAppNotificationPromoActive() <=> Ads won't show until promo is over.
            && rewardedInterstitialAd?.isLoaded() == true
            && isAdEligible(AdRemoteConfig.rewardedInterstitialAdThreshold)
    }

    fun isAnyAdLoading() =
        interstitialAd?.isLoading ?: false
            || rewardedInterstitialAd?.isLoading ?: false
            || rewardedAd?.isLoading ?: false
            || appOpenAd?.isLoading ?: false

    override fun onActivityDestroyed(p0: Activity) {
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityCreated(p0: Activity, bundle: Bundle?) {}
    override fun onActivityPaused(p0: Activity) {}
    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {}
    override fun onActivityStopped(p0: Activity) {}
}
