/*
 * Robolectric tests that walk a first launch's onboarding screen by screen, then check the stored
 * answers, the onboarding state and the screen the app lands on. Each test signs in a new
 * anonymous user and builds MainActivity directly. Every wait goes through awaitTrue, which polls
 * a condition against a 15 s wall-clock deadline and idles the main looper between polls. step()
 * finds the step fragment inside the OnboardingFragment host, and await() checks its type, resumed
 * state and tag. tapRow and tapLabel wait for a matching option row before tapping it, and unpay()
 * resets the global purchase flags after each test.
 */
package onboarding

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.media.SoundCatalog
import app.prefs.SoundRegistry
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.midetec.sgplayerandroid.ItemType
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.renrivel.whitenoise.views.onboarding.OnboardingFragment
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import studios.slumber.common.CommonGlobal
import studios.slumber.common.onboarding.OnboardingState
import studios.slumber.common.purchases.domain.AcquiredItem
import java.util.concurrent.TimeUnit

/**
 * The onboarding of a first launch, driven through its screens. Steps advance on Dispatchers.Default
 * and the loader counts in real time, so each wait idles the main looper and sleeps until the step shows.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * Set anew for each test in firstLaunch.
     */
    private lateinit var activity: MainActivity

    @Before
    fun firstLaunch() {
        // A new anonymous user, so a new answers document (the app's sign-in ran only in the first test of the process).
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInAnonymously()
        AppStart.prepare()
        // Not AppStart.launch(): its settling moves the clock past the start step's 4 s.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun unpay() {
        // CommonGlobal is static and outlives the test, so the full access granted by a purchase
        // test is cleared here.
        CommonGlobal.hasFullAccess = false
        CommonGlobal.fullAccessHasExpired = false
        CommonGlobal.acquiredItems = setOf()
    }

    @Test
    fun closingThePaywallEndsTheOnboardingAndSendsTheAnswers() {
        // Closing the paywall without buying still has to end the onboarding.
        assertEquals(OnboardingState.RUNNING_ONBOARDING, activity.onboardingViewModel().state.value)
        answerMaskingNoisesUpToThePaywall()

        tap(await<PurchaseFragment>().requireBinding.closeImageView)

        awaitTabs()
        assertEquals(OnboardingState.ONBOARDING_ALREADY_DISPLAYED, activity.onboardingViewModel().state.value)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The answers are stored in onboarding_user under the user's uid, and the task's result is
        // read without waiting on it.
        val sent = FirebaseFirestore.getInstance().collection("onboarding_user").document(uid).get().result.data!!
        // Row 0 of the noises question is snoring and row 0 of the duration question is lessThan1,
        // as chosen in answerMaskingNoisesUpToThePaywall.
        assertEquals(true, sent["goalMaskingNoises"])
        assertEquals(true, sent["maskNoisesNoisesToBlockStep_snoring"])
        assertEquals("lessThan1", sent["listeningDuration"])
        assertEquals("android", sent["platform"])
        assertEquals(uid, sent["userUID"])
    }

    @Test
    fun startStepMovesOnByItselfAfterFourSeconds() {
        await<AutoAdvanceFragment>(OnboardingStepId.Start, clock = false)
        // After 3900 ms on the clock and 300 ms of real time for background work, the step is
        // still the start step, since 3900 is under 4000.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS)
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertTrue(step() is AutoAdvanceFragment)

        // 200 ms more brings the clock to 4100 ms, past the 4 s, so the goal step follows.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        await<OnboardingScreenFragment>(OnboardingStepId.Goal)
    }

    @Test
    fun questionsNeedAChoiceAndOneTapAnswersASingleChoice() {
        // Tapping the button moves on without waiting for the timer.
        tap(await<AutoAdvanceFragment>(OnboardingStepId.Start, clock = false).requireBinding.button)

        // Several goals: Continue needs one; the first in the list's order picks the flow.
        val goal = await<OnboardingScreenFragment>(OnboardingStepId.Goal)
        val continueButton = goal.requireBinding.actionButton
        assertFalse(continueButton.isEnabled)
        // Goals toggle: the first tap selects, the second clears and disables Continue again, and
        // the third selects once more.
        tapLabel(goal, R.string.ONBOARDING_GOALS_PET)
        awaitTrue { continueButton.isEnabled }
        tapLabel(goal, R.string.ONBOARDING_GOALS_PET)
        awaitTrue { !continueButton.isEnabled }
        tapLabel(goal, R.string.ONBOARDING_GOALS_PET)
        tapLabel(goal, R.string.SG_ONBOARDING_GOALS_MASKING_NOISES)
        awaitTrue { continueButton.isEnabled }
        tap(continueButton)

        tap(await<UserReviewsFragment>().requireBinding.continueButton)
        val noises = await<OnboardingScreenFragment>(OnboardingStepId.NoisesToBlock)
        // The flow follows masking noises even though the pet goal was picked first.
        assertEquals("goalMaskingNoises", OnboardingFlows.selectedFlow)
        val answers = activity.onboardingViewModel().answers
        assertEquals(true, answers["goalMaskingNoises"])
        assertEquals(true, answers["goalCalmingPet"])
        // The goals chosen do not carry over to the next question.
        assertFalse(noises.requireBinding.actionButton.isEnabled)
        tapRow(noises, 0)
        awaitTrue { noises.requireBinding.actionButton.isEnabled }
        tap(noises.requireBinding.actionButton)

        // A single choice advances on the tap; a second quick tap is not taken as well.
        val howLong = await<OnboardingScreenFragment>(OnboardingStepId.HowLongToListen)
        // A single-choice question hides its Continue button and advances on the tap itself.
        awaitTrue { howLong.requireBinding.actionButton.visibility == View.GONE }
        tapRow(howLong, 0)
        // The second tap comes right after the first, before the step has changed.
        tapRow(howLong, 1)
        await<OnboardingScreenFragment>(OnboardingStepId.SoundsToListen)
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        // After the extra wait the step is still the one after, and the answer is row 0's, so the
        // second tap was not taken.
        assertEquals(OnboardingStepId.SoundsToListen.key, step()?.tag)
        assertEquals("lessThan1", answers["listeningDuration"])
    }

    @Test
    fun aPurchaseOnThePaywallEndsTheOnboarding() {
        answerMaskingNoisesUpToThePaywall()
        await<PurchaseFragment>()

        // Grants full access as a purchase would, with no tap on the paywall.
        activity.purchaseViewModel.updateAcquiredItem(AcquiredItem.FullAccess, true)

        awaitTabs()
        assertEquals(OnboardingState.ONBOARDING_ALREADY_DISPLAYED, activity.onboardingViewModel().state.value)
    }

    @Test
    fun theBabyGoalBringsTheServersBabyCatalogAtTheNextStart() {
        tap(await<AutoAdvanceFragment>(OnboardingStepId.Start, clock = false).requireBinding.button)
        val goal = await<OnboardingScreenFragment>(OnboardingStepId.Goal)
        tapLabel(goal, R.string.SG_ONBOARDING_GOALS_BABY)
        awaitTrue { goal.requireBinding.actionButton.isEnabled }
        tap(goal.requireBinding.actionButton)
        tap(await<UserReviewsFragment>().requireBinding.continueButton)
        tapRow(await<OnboardingScreenFragment>(OnboardingStepId.BabyAge), 0)
        tapRow(await<OnboardingScreenFragment>(OnboardingStepId.BabyFallBackAsleep), 0)
        tapRow(await<OnboardingScreenFragment>(OnboardingStepId.BabySleepInterruptions), 0)
        tap(await<PressMentionsFragment>().requireBinding.continueButton)
        tapRow(await<OnboardingScreenFragment>(OnboardingStepId.BabyFallAsleep), 0)
        chooseAndContinue(OnboardingStepId.WhereToUse)
        tap(await<ScientificProofFragment>().requireBinding.continueButton)
        tap(await<PurchaseFragment>().requireBinding.closeImageView)
        awaitTabs()

        // The next start's catalog update (LocalWorkManagerInitializer) asks the local sound server with isBaby=1.
        SoundCatalog.update()
        // Polls until the server's catalog has arrived, which is known by the baby sound appearing
        // in the registry.
        awaitTrue { SoundRegistry.findSoundByTitle("HEARTBEAT") != null }
        val sounds = AppStart.launch().get().getCurrentFragment() as SoundsFragment
        // The next start lists the baby catalog's sounds.
        assertEquals(setOf("RAIN", "HEARTBEAT", "FAN", "VACUUM"),
            sounds.soundsAdapter!!.items.values.filter { it.itemType != ItemType.CATEGORY }.map { it.title }.toSet())
    }

    /** From the start step through the masking-noises questions, the proof step and the loader. */
    private fun answerMaskingNoisesUpToThePaywall() {
        tap(await<AutoAdvanceFragment>(OnboardingStepId.Start, clock = false).requireBinding.button)
        val goal = await<OnboardingScreenFragment>(OnboardingStepId.Goal)
        tapLabel(goal, R.string.SG_ONBOARDING_GOALS_MASKING_NOISES)
        awaitTrue { goal.requireBinding.actionButton.isEnabled }
        tap(goal.requireBinding.actionButton)
        tap(await<UserReviewsFragment>().requireBinding.continueButton)
        chooseAndContinue(OnboardingStepId.NoisesToBlock)
        tapRow(await<OnboardingScreenFragment>(OnboardingStepId.HowLongToListen), 0)
        chooseAndContinue(OnboardingStepId.SoundsToListen)
        tap(await<PressMentionsFragment>().requireBinding.continueButton)
        chooseAndContinue(OnboardingStepId.WhereToUse)
        tapRow(await<OnboardingScreenFragment>(OnboardingStepId.Age), 0)
        tap(await<ScientificProofFragment>().requireBinding.continueButton)
        await<OnboardingFragment2>()
    }

    /**
     * For a question whose Continue is not ready at once: picks row 0, waits for Continue to
     * enable, then taps it.
     */
    private fun chooseAndContinue(id: OnboardingStepId) {
        val question = await<OnboardingScreenFragment>(id)
        tapRow(question, 0)
        awaitTrue { question.requireBinding.actionButton.isEnabled }
        tap(question.requireBinding.actionButton)
    }

    private fun step(): Fragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.fragments.filterIsInstance<OnboardingFragment>().firstOrNull() ?: return null
        return host.childFragmentManager.findFragmentById(R.id.onboardingFragmentContainerView)
    }

    /** Waits until the step shown is a resumed T (tagged with id's key, when given) and returns it. */
    private inline fun <reified T : Fragment> await(id: OnboardingStepId? = null, clock: Boolean = true): T {
        // Set inside the lambda, so the fragment that met the condition is the one returned;
        // reified T makes the is T check possible.
        var found: T? = null
        awaitTrue(clock) {
            val shown = step()
            found = if (shown is T && shown.isResumed && (id == null || shown.tag == id.key)) shown else null
            found != null
        }
        return found!!
    }

    private fun awaitTrue(clock: Boolean = true, condition: () -> Boolean) {
        // The deadline is 15 s of wall-clock time, polled about every 20 ms of real sleep.
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            if (condition()) return
            // The start step's timer runs on the looper's clock: while it shows, the clock stands still.
            if (clock) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) else ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // On timeout, the failure message records the step, destination, state and host children
        // to explain where it stopped.
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)
        fail("timed out; step shown: ${step()?.tag}, destination ${activity.getNavController().currentDestination?.label}, " +
            "state ${activity.onboardingViewModel().state.value}, host children ${host?.childFragmentManager?.fragments}")
    }

    /**
     * Both the sounds destination and a visible bottom navigation are required before the tabs
     * count as shown.
     */
    private fun awaitTabs() = awaitTrue {
        activity.getNavController().currentDestination?.id == R.id.soundsFragment &&
            activity.binding.bottomNavigation.visibility == View.VISIBLE
    }

    private fun tap(view: View) {
        // performClick would fire even on a hidden or disabled view, so this check rejects a tap a
        // user could not make.
        assertTrue("$view not shown (${view.isShown}) or not enabled", view.isShown && view.isEnabled)
        view.performClick()
    }

    /** Taps the first row of the question's list that matches, once it is shown. */
    private fun tapRow(question: OnboardingScreenFragment, matches: (Int, View) -> Boolean) {
        // Only laid-out children are searched; each is matched by its adapter position, so rows
        // scrolled off screen are never chosen.
        val list = question.requireBinding.optionsRecyclerView
        var row: View? = null
        awaitTrue {
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.isShown && matches(list.getChildAdapterPosition(it), it) }
            row != null
        }
        tap(row!!)
    }

    /**
     * Matches the row at this adapter position.
     */
    private fun tapRow(question: OnboardingScreenFragment, position: Int) = tapRow(question) { at, _ -> at == position }

    /**
     * Matches the row whose name text equals the resolved string for label.
     */
    private fun tapLabel(question: OnboardingScreenFragment, label: Int) = tapRow(question) { _, row ->
        row.findViewById<TextView>(R.id.nameTextView).text.toString() == activity.getString(label)
    }
}
