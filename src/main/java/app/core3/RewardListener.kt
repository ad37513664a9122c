/*
 * One object serves as both the reward listener and the consent-update failure listener, and each
 * path forwards to AdsViewModel. Earning a reward calls grantAdFreeWindow, which sets the unlock
 * time 12 hours ahead.
 */
package app.core3

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

class RewardListener(@JvmField val viewModel: AdsViewModel) : OnUserEarnedRewardListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
	// A failed consent info update still continues with the current consent state.
	override fun onConsentInfoUpdateFailure(error: FormError) {
		val errorCode = error.errorCode
		viewModel.refreshConsent()
	}


	override fun onUserEarnedReward(rewardItem: RewardItem) {
		viewModel.grantAdFreeWindow()
	}
}
