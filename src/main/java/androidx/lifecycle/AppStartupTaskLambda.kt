/*
 * Runs one of several suspend tasks, picked by the integer given at construction, and casts its
 * two untyped arguments to whatever that task needs. Task 6 configures purchases, stores the
 * install date, sets analytics user properties, rebuilds the cached sound recommendations when
 * they are stale, logs a snapshot of preferences and only then marks the view model initialized.
 * Task 8 shows a dialog fragment on an activity. Any other id runs a coroutine block on the
 * caller's dispatcher and blocks the thread until the block's result is ready. Arguments that
 * don't match a branch's casts make invoke throw ClassCastException.
 */
package androidx.lifecycle

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import app.AppViewModel
import app.core3.PurchaseConstants
import app.core3.PurchaseRepository
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.renrivel.whitenoise.R
import com.google.common.util.concurrent.PathDataUtils
import helpers.MiscUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.ContinuationInterceptor
import app.prefs.AppSettings
import app.prefs.RecommendationCache
import app.prefs.SoundRegistry
import studios.slumber.common.CommonGlobal
import studios.slumber.common.CommonUtils
import studios.slumber.common.Logger
import studios.slumber.common.binding.BindingDialogFragment
import studios.slumber.common.purchases.domain.PurchaseTools
import studios.slumber.common.quick_action.addContactUsAction
import org.json.JSONArray

// Several small suspend tasks sharing one class; [taskId] selects the task to run.
class AppStartupTaskLambda(private val firstArg: Any?, private val secondArg: Any?, private val taskId: Int) :
  suspend (Any?) -> Any? {

  /**
   * firstArg is null here, so only tasks that ignore firstArg (9, else) can use this
   * constructor.
   */
  constructor(secondArg: Any?, taskId: Int) : this(null, secondArg, taskId)

  /**
   * Wraps a coroutine block under id 10, which reaches the else branch of invoke; the receiver
   * passed to invoke must then be a CoroutineScope.
   */
  constructor(block: suspend CoroutineScope.() -> Any?) : this(null, block, 10)

  /**
   * The opt-ins are for GlobalScope.launch and Deferred.getCompleted, both used in the else
   * branch.
   */
  @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
  override suspend fun invoke(receiver: Any?): Any? {
    // Left out: 0 (LifecycleCoroutineScopeImpl is internal to lifecycle), 3 (SGMigrationManager's
    // local functions), 5 and 7 (DataStore internals) and 1, 2 and 4 (from another version; their
    // view models and members exist nowhere; 1 and 4 run in OnboardingCallback kind 2 and
    // ManageStorageViewModel.confirmDelete).
    return when (taskId) {
    // Expects firstArg to be an AppViewModel and secondArg the user id String, and returns Unit
    // once every step has finished.
    6 -> {
          val viewModel = firstArg as AppViewModel
          val userId = secondArg as String
          val context = viewModel.context

          // Purchase tooling is configured before any preference or analytics work.
          PurchaseTools.configure(context, PurchaseConstants.PURCHASE_CONFIG, PurchaseRepository.INSTANCE)

          val userDefaults = viewModel.userDefaults
          // A zero or negative install date counts as unset, so the date is written once, on the
          // first run that finds it unset.
          if (userDefaults.installDate <= 0L) {
            val currentTimeMillis = System.currentTimeMillis()
            // commit = true writes synchronously, so the value is on disk before the analytics
            // read of installDateKey below.
            userDefaults.sharedPreferences.edit(commit = true) { putLong("installDateKey", currentTimeMillis) }
            MiscUtils.updateUserProperty("installDate", currentTimeMillis.toString(), Logger, userDefaults.context)
          }

          // Fresh read of the stored preferences
          val appContext = PathDataUtils.getAppContext()
          val sharedPreferences = appContext.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
          sharedPreferences.getBoolean("userWasBetaKey", false)
          sharedPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
          sharedPreferences.getLong("messagingPromoExpireTimestampKey", -1L)

          val analytics = Firebase.analytics
          // Falls back to -1 only if installDateKey is absent; the block above has just filled it
          // in when the stored date was unset.
          analytics.setUserProperty("firstOpenTimestamp", sharedPreferences.getLong("installDateKey", -1L).toString())
          analytics.setUserProperty("isPremium", CommonGlobal.hasFullAccess.toString())
          analytics.setUserProperty("isChromebook",
            context.packageManager.hasSystemFeature("org.chromium.arc.device_management").toString())

          //update and log user ID
          CommonUtils.updateUserId(userId, true)

          //add action for contacting us
          val supportEmailSubject = context.getString(R.string.SUPPORT_EMAIL_SUBJECT)
          val supportEmailAddress = context.getString(R.string.SUPPORT_EMAIL_ADDRESS)
          // The user id and both resource strings are handed to the contact action together with
          // two fixed values.
          context.addContactUsAction(userId, "1.14.2", 393, supportEmailAddress, supportEmailSubject)

          // Recommendations are rebuilt only when the cache reports them as not fresh; otherwise
          // the stored list is left alone.
          if (!RecommendationCache.hasFreshRecommendations()) {
            val recommendations = ArrayList<String>()
            val playbackDurationProfile = userDefaults.getSoundsPlaybackDuration()
            val preferences = userDefaults.sharedPreferences
            val titles = playbackDurationProfile.keys()

            // These defaults are the result when the playback profile has no titles or every
            // duration is zero.
            var secondWinner = "AIRPLANE_INTERIOR"
            var currentWinner = "FAN"
            var secondMax = 0L
            var max = 0L
            while (titles.hasNext()) {
              val title = titles.next()
              val duration = playbackDurationProfile.getLong(title)
              // Because the test is >=, a later title with an equal duration displaces the leader.
              // Example: FAN 10, RAIN 30, OCEAN 20 gives FAN raising max to 10, then RAIN winning
              // with FAN second at 10, then OCEAN replacing FAN as second at 20.
              if (duration >= max) {
                // A title equal to the current winner only raises max, so the winner is never
                // pushed into second place by itself.
                if (title != currentWinner) {
                  secondWinner = currentWinner
                  currentWinner = title
                  secondMax = max
                }
                max = duration
                continue
              }
              if (duration >= secondMax) {
                secondWinner = title
                secondMax = duration
              }
            }

            // The first slot is the last played sound, or the top winner when the last thing
            // played was a mix.
            if (!preferences.getBoolean("lastPlayedTitleIsMixKey", false)) {
              recommendations.add(preferences.getString("lastSoundTitleKey", "FAN") ?: "FAN")
            } else {
              recommendations.add(currentWinner)
            }
            // The second slot avoids repeating the winner. If the last played title is RAIN and
            // RAIN is also the winner, the list becomes RAIN, OCEAN; if the last played title is
            // FAN, it becomes FAN, RAIN.
            if (!recommendations.contains(currentWinner)) {
              recommendations.add(currentWinner)
            } else {
              recommendations.add(secondWinner)
            }

            //get a random item from the same category as the second recommendation
            val secondTitle = recommendations.getOrNull(1)
            // The third pick comes from the category of the second title, with the current winner
            // removed first. If the category has no other sound, randomOrNull yields null and no
            // third title is added.
            if (secondTitle != null) {
              val category = SoundRegistry.findSoundByTitle(secondTitle)?.category
              if (category != null) {
                val sounds = SoundRegistry.getSoundsInCategory(category).toMutableList()
                val index = sounds.indexOfFirst { it.title == currentWinner }
                if (index >= 0) {
                  sounds.removeAt(index)
                }
                sounds.randomOrNull()?.let {
                  recommendations.add(it.title)
                }
              }
            }

            // Advances a rotating index through 25 popular slots: a stored index of 24 gives 24 +
            // 1 = 25, so it resets to 0, while 3 becomes 4.
            if (RecommendationCache.lastPopularSoundIndex() + 1 >= 25) {
              AppSettings.recommendationPreferences.edit(commit = true) {
                putInt("lastRecommendedPopularSoundIndexKey", 0)
              }
            } else {
              val nextIndex = RecommendationCache.lastPopularSoundIndex() + 1
              AppSettings.recommendationPreferences.edit(commit = true) {
                putInt("lastRecommendedPopularSoundIndexKey", nextIndex)
              }
            }

            recommendations.add(
              when {
                // The popular list depends on full access, and the index is read again after the
                // commit above.
                CommonGlobal.hasFullAccess -> AppSettings.premiumPopularSoundTitles[RecommendationCache.lastPopularSoundIndex()]
                else -> AppSettings.freePopularSoundTitles[RecommendationCache.lastPopularSoundIndex()]
              }
            )

            // The update timestamp and the titles are saved in two separate synchronous commits,
            // timestamp first.
            val currentTimeMillis = System.currentTimeMillis()
            AppSettings.recommendationPreferences.edit(commit = true) {
              putLong("recommendedSoundsUpdatedAtTimestampKey", currentTimeMillis)
            }
            AppSettings.recommendationPreferences.edit(commit = true) {
              // Titles are stored as a JSON array in list order, which keeps the recommendation
              // slots in order.
              val jsonTitles = JSONArray()
              recommendations.forEachIndexed { i, v -> jsonTitles.put(i, v) }
              putString("recommendedSoundTitlesKey", jsonTitles.toString())
            }
          }

          val preferences = userDefaults.sharedPreferences
          val userWasBeta = userDefaults.userWasBeta
          Logger.updateUserProperties(
            context, mapOf(
              "alreadyDisplayedOnboarding" to preferences.getBoolean("alreadyDisplayedOnboardingKey", false).toString(),
              "appUserId" to userDefaults.appUserId.toString(),
              "firebaseUserId" to runCatching {
                // If Firebase auth throws, the fixed fallback text is logged; with no signed-in
                // user, the nullable uid becomes the text "null".
                Firebase.auth.currentUser?.uid.toString()
              }.getOrDefault("Unknown Firebase ID"),
              "promoSku" to (preferences.getString("promoSkuKey", null) ?: "null"),
              "playDuration" to userDefaults.playDuration.toString(),
              "lastPlayedTitle" to (preferences.getString("lastSoundTitleKey", "FAN") ?: "FAN"),
              "playLastSoundOnLaunch" to preferences.getBoolean("playLastSoundOnLaunchKey", false).toString(),
              "backgroundAudioEnabled" to preferences.getBoolean("backgroundAudioEnabledKey", false).toString(),
              "isForBaby" to preferences.getBoolean("isForBabyKey", false).toString(),
              "numberOfLaunches" to userDefaults.launches.toString(),
              "isTimerPicker" to preferences.getBoolean("isTimerPickerKey", false).toString(),
              "fadeOutDuration" to preferences.getInt("fadeOutDurationKey", 0).toString(),
              "userWasBeta" to userWasBeta.toString(),
              "installDate" to userDefaults.installDate.toString(),
              "userPreferenceShowPodcastTab" to preferences.getBoolean("userPreferencePodcastTabKey", true).toString(),
              "podcastTabPreviouslyShown" to preferences.getBoolean("podcastTabPreviouslyShownKey", false).toString(),
              "savedMixes" to preferences.getStringSet("savedMixesKey", null)
              ?.joinToString().toString(),
              "downloadOverCellular" to preferences.getBoolean("downloadOverCellularKey", true).toString(),
              "showPageHeaders" to preferences.getBoolean("showPageHeadersKey", false).toString(),
              "hasBatteryOptimizerAlertAlreadyDisplayed" to preferences.getBoolean("alreadyDisplayedBatteryOptimizerAlertKey", false).toString(),
              "lastBatteryOptimizerAlertTimestamp" to preferences.getLong("lastBatteryOptimizerAlertTimestampKey", -1L).toString(),
              "batteryOptimizerAlertDelayMinutes" to preferences.getLong("lastBatteryOptimizerAlertDelayKey", 1440L).toString(),
              "doNotShowBatteryOptimizerAlert" to preferences.getBoolean("doNotShowBatteryOptimizerAlertKey", false).toString(),
              "soundsUnlockedTimestamp" to preferences.getLong("soundsUnlockedTimestampKey", -1L).toString(),
              "deepLinkPromoOpenedTimestamp" to userDefaults.deepLinkOpenedTime.toString(),
              "lastNagScreenTimestamp" to preferences.getLong("lastNagScreenTimestampKey", userDefaults.installDate).toString(),
              "localCachedIsPremiumValue" to preferences.getBoolean("cachedIsPremiumValue", userWasBeta).toString(),
              "messagingPromoExpireTimestamp" to userDefaults.messagingPromoExpireTime.toString(),
              "numberOf30sPlays" to userDefaults._30SPlays.toString(),
              "metReviewPromptCriteriaIndex" to preferences.getInt("reviewRequestCounterKey", 0).toString(),
              "lastReviewRequest" to preferences.getLong("lastReviewRequestTimestampKey", -1L).toString(),
              "soundsPlaybackDurationJSON" to userDefaults.getSoundsPlaybackDuration().toString(),
            )
          )

          // Set only after every earlier step succeeds, so an exception anywhere above leaves the
          // view model uninitialized.
          viewModel.initialized = true
          Unit
        }
    // Expects firstArg to be an AppCompatActivity and secondArg a BindingDialogFragment.
    8 -> {
          val tx = (firstArg as AppCompatActivity).supportFragmentManager.beginTransaction()
          val dialog = secondArg as BindingDialogFragment<*>
          // The dialog is added without a container and tagged with its class name.
          tx.add(dialog, dialog.javaClass.name)
          // Allowing state loss keeps the commit from throwing when the activity has already saved
          // its state.
          tx.commitAllowingStateLoss()
          Unit
        }
    9 -> {
          throw NullPointerException()
        }
    else -> {
          // secondArg is the block given to the single-argument constructor.
          val block = secondArg as suspend CoroutineScope.() -> Any?
          val dispatcher = (receiver as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
          // The deferred holds either the block's value or its exception, so a failure inside the
          // block is rethrown to this caller rather than lost in GlobalScope.
          val deferred = CompletableDeferred<Any?>()
          // With UNDISPATCHED the block starts on the current thread and runs until its first
          // suspension; the captured dispatcher is used only after it resumes.
          GlobalScope.launch(dispatcher, CoroutineStart.UNDISPATCHED) {
            deferred.completeWith(runCatching { block() })
          }
          // Keep waiting for the result when the blocking wait gets interrupted.
          while (!deferred.isCompleted) {
            try {
              // runBlocking on the same dispatcher lets the caller wait in blocking code for a
              // block that may resume on that dispatcher. A successful await returns straight out
              // of invoke.
              return runBlocking(dispatcher) { deferred.await() }
            } catch (e: InterruptedException) {
              continue
            }
          }
          // Reached only when the deferred is already complete at the first loop check, for
          // example when the block finished without suspending. getCompleted returns the value or
          // rethrows the stored exception.
          deferred.getCompleted()
        }
    }
  }
}
