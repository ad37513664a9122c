/*
 * Supplies a `ViewModelProvider` factory, or in one branch a `SharedPreferences` object, chosen by
 * a fixed case index. Most branches read `arg` as a `Lazy` holding a `ViewModelStoreOwner`. They
 * return that owner's default factory when it has one, and otherwise fall back to the default
 * factory of `owner`, cast to a screen class that depends on the index. The casts run on every
 * `invoke`, so a mismatched `owner` or `arg` throws `ClassCastException` only when the lambda is
 * called.
 */
package app.callbacks

import android.content.Context
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import app.storage.ManageStorageFragment
import app.timer.FaderDialog
import app.timer2.TimerDialog
import com.renrivel.whitenoise.views.controls.ControlsFragment
import com.renrivel.whitenoise.views.mixer.SavedMixFragment
import com.renrivel.whitenoise.views.settings.SettingsFragment
import onboarding.OnboardingFragment2
import onboarding.OnboardingScreenFragment
import onboarding.PurchaseFragment

/**
 * `owner` and `arg` are untyped, so the branch picked by `caseIndex` decides which casts must
 * hold.
 */
class ViewModelFactoryLambda(
    private val caseIndex: Int,
    private val owner: Any?,
    private val arg: Any?,
)  : Function0<Any?> {
    /**
     * Nothing is cached here; the result is worked out again on each call, although the `Lazy`
     * itself initializes only once.
     */
    override fun invoke(): Any? {
        return when(caseIndex) {
            // If the lazy owner is a `HasDefaultViewModelProviderFactory`, as fragments and
            // activities are, its factory is used. A plain `ViewModelStoreOwner` fails the safe
            // cast and drops through to `owner`.
            0 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as SoundSearchDialogFragment).defaultViewModelProviderFactory
            // Same lookup as case 0, falling back to a `SavedMixFragment` owner.
            1 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as SavedMixFragment).defaultViewModelProviderFactory
            2 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as OnboardingFragment2).defaultViewModelProviderFactory
            3 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as OnboardingScreenFragment).defaultViewModelProviderFactory
            // Same lookup as case 0, falling back to a `PurchaseFragment` owner.
            4 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as PurchaseFragment).defaultViewModelProviderFactory
            5 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as SettingsFragment).defaultViewModelProviderFactory
            6 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as ManageStorageFragment).defaultViewModelProviderFactory
            // The returned value is arg's cache directory, so arg must be a Context.
            // Left out: Bugsnag client internals (no caller builds this kind).
            7 -> Unit
            // Needs `owner` to be a `Context` and `arg` a `String`. `MODE_PRIVATE` keeps the file
            // private to this app, and the same name gives the same preferences instance.
            8 -> (owner as Context).getSharedPreferences(arg as String, Context.MODE_PRIVATE)
            // The file name is arg's a field with ".preferences_pb" appended. For example, a = "x"
            // gives "x.preferences_pb".
            // Left out: the DataStore delegate (app/datastore) stays out of the build.
            9 -> Unit
            10 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as ControlsFragment).defaultViewModelProviderFactory
            // Same lookup as case 0, falling back to a `FaderDialog` owner.
            11 -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as FaderDialog).defaultViewModelProviderFactory
            else -> ((arg as Lazy<*>).value as ViewModelStoreOwner).let { it as? HasDefaultViewModelProviderFactory }?.
                defaultViewModelProviderFactory ?:
            (owner as TimerDialog).defaultViewModelProviderFactory
        }
    }
}
