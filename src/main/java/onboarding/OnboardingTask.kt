/*
 * Runs one of several suspend tasks, chosen by i, on the object held in memo. The scope argument
 * is never read. Task 0 either moves onboarding to the next step or finishes it: it uploads the
 * answers to Firestore, logs a finish event and posts the shown state. Other tasks run an optional
 * block, log memo, delete stored items and reload them, hand memo back, or set up and refresh a
 * sound list. Every branch except 4 returns Unit.
 */
package onboarding

import android.util.Log
import androidx.core.view.isVisible
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPaywall
import app.prefs.SoundListAdapter
import app.storage.ManageStorageViewModel
import studios.slumber.common.Logger
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.FinishOnboardingEvent
import studios.slumber.common.onboarding.OnboardingState

class OnboardingTask(val memo: Any?, val i: Int) : suspend (Any?) -> Any? {
    /**
     * Drops the middle argument and keeps memo and i.
     */
    constructor(memo: Any?, unused: Any?, i: Int) : this(memo, i)

    override suspend fun invoke(scope: Any?): Any? {
        when (i) {
            0 -> {
                val onboardingViewModel = memo as OnboardingViewModel

                // advance to the next step, or finish onboarding after the last step
                // or at a paywall when the user already has full access
                val nextPosition = onboardingViewModel.currentStepFlow.value + 1
                // Example: with 4 steps and current step 2, nextPosition is 3, so the flow moves
                // to step 3. It finishes instead if step 3 is a paywall and the user has full
                // access. From step 3, nextPosition is 4, which equals the size and finishes.
                val allSteps = OnboardingFlows.stepsFlow.value
                // getOrNull gives null past the last step, so the paywall check is false there.
                val autoPosition = allSteps.getOrNull(nextPosition) is OnboardingStepPaywall
                        && onboardingViewModel.hasFullAccess
                if (nextPosition == allSteps.size || autoPosition) {
                    // save user responses in Firestore
                    val answers = onboardingViewModel.answers
                    // Any exception while collecting the answers is logged. Finishing still goes
                    // on, because the event and the state update come after the catch.
                    try {
                        val appSettings = onboardingViewModel.settingsLazy.value

                        // save app version and device details
                        answers["version"] = "1.14.2"
                        answers["androidGUID"] = appSettings.appUserId.toString()
                        answers["platform"] = "android"
                        // hasBaby is only added when the flag is true. Otherwise the key is absent
                        // rather than 0.
                        if (appSettings.isForBaby) {
                            answers["hasBaby"] = 1
                        }

                        // marks time we collected responses
                        answers["created_at"] = FieldValue.serverTimestamp()

                        // save UID with answers
                        val userId = FirebaseAuth.getInstance().currentUser
                        // Without a signed-in user nothing is uploaded and only an error is
                        // logged.
                        if (userId != null) {
                            answers["userUID"] = userId.uid
                            // upload answers to firebase
                            answers.toString()
                            // set replaces the document stored under the user's uid. It runs
                            // asynchronously, so a failed upload reaches the failure listener and
                            // not the catch block.
                            FirebaseFirestore.getInstance()
                                .collection("onboarding_user")
                                .document(userId.uid)
                                .set(answers)
                                .addOnSuccessListener {
                                }
                                .addOnFailureListener { ex ->
                                    Logger.logError(ex, onboardingViewModel.application)
                                }
                        } else {
                            Logger.logError(
                                Throwable("Firebase user not found!"),
                                onboardingViewModel.application
                            )
                        }
                    } catch (ex: Exception) {
                        Logger.logError(
                            Exception("Failed to save onboarding data! Exception: ${ex.message}"),
                            onboardingViewModel.application
                        )
                    }
                    // Logged and posted whatever the upload outcome, so onboarding counts as shown
                    // even when saving failed.
                    AnalyticsCoordinator.logEvent(FinishOnboardingEvent())
                    onboardingViewModel.onboardingLazy.value.postValue(OnboardingState.ONBOARDING_ALREADY_DISPLAYED)
                    Log.d("Onboarding", "OnboardingViewModel:nextPosition:$nextPosition")
                } else {
                    // Retries until compareAndSet swaps in the new value. nextPosition was worked
                    // out from an earlier read, so even if the step changed in between, the loop
                    // still stores that same position.
                    while (true) {
                        val previousValue = onboardingViewModel.currentStepFlow.value
                        val nextValue = nextPosition
                        if (onboardingViewModel.currentStepFlow.compareAndSet(previousValue, nextValue)) break
                    }
                }
            }
            1 -> {
                // A null block makes this task do nothing.
                val block = memo as (() -> Unit)?

                block?.invoke()
            }
            2 -> {
                val emitterSource = memo

                // Writes memo's string form as a debug log under the ConstraintsLog tag.
                androidx.work.Logger.get().debug(androidx.work.Logger.tagWithPrefix("ConstraintsLog"), "$emitterSource")
            }

            3 -> {
                val viewModel = memo as ManageStorageViewModel
                val items = viewModel.storageItems.value.value
                // If there are no items, nothing is deleted, but the list is still reloaded.
                items?.run {
                    ManageStorageViewModel.deleteFiles(viewModel, this)
                }
                viewModel.loadItems()
            }
            // The only branch that hands back a value other than Unit.
            4 -> return memo
            else -> {
                val this_ = memo as SoundsFragment

                // Only one branch runs per call, so a newly created adapter is not filled until a
                // later call. A null binding matches the first branch, and apply then does
                // nothing.
                when {
                    // no adapter yet, create one
                    this_.binding?.listRecyclerView?.adapter == null ->
                        this_.binding?.listRecyclerView?.apply {
                            // The first argument is true only when the sound image view exists and
                            // is not visible. A missing view gives false.
                            adapter = SoundListAdapter(
                                this_.binding?.soundImageView?.isVisible == false,
                                this_.artworkCoordinator.value,
                                { this_.adapterListener() },
                                { sound, _ -> this_.itemClickListener(sound, studios.slumber.common.CommonGlobal.hasFullAccess) }
                            )
                        }
                    this_.binding?.listRecyclerView?.adapter is SoundListAdapter -> {

                        // Data is present by this point, so the loading spinner is hidden.
                        this_.binding?.loadingProgressBar?.isVisible = false

                        val adapter = this_.binding?.listRecyclerView?.adapter as SoundListAdapter
                        adapter.filterSounds(null)
                            .apply {
                                // emptyItems belongs to the adapter class, so every
                                // SoundListAdapter shares the values stored here.
                                SoundListAdapter.emptyItems = values.toList()
                                adapter.items = this
                                // The whole list is redrawn because all items are replaced at
                                // once.
                                adapter.notifyDataSetChanged()
                            }
                    }
                }
            }
        }
        return Unit
    }
}
