/*
 * Combines a source and a payload into a new value, chosen by kind. Kinds 0 and 1 look up a step's
 * options through OnboardingFlows.optionsForStep using the set of selected ids. Kind 0 returns
 * every option, and kind 1 returns only the selected ones. Any other kind folds SharedPreferences
 * entries into a copy of a DataStore Preferences, adding only keys the preferences lack, so values
 * already present win.
 */
package onboarding

import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepDefinition
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import androidx.datastore.migrations.SharedPreferencesView
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import java.util.ArrayList
import java.util.LinkedHashMap

class StateMappingLambda(
    private val kind: Int
) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(source: Any?, payload: Any?): Any? =
        when (kind) {
            0 -> {
                // The selection may be null, and then an empty list is returned without any
                // lookup.
                val model = source as OnboardingStepSelection?
                val selectedIds = payload as Set<String>

                if (model == null) emptyList<OnboardingSelectionOption>() else {
                    val onboardingFlows = OnboardingFlows
                    val optionsModel = onboardingFlows.optionsForStep(
                        model.id,
                        selectedIds
                    )
                    model.toString()
                    selectedIds.toString()
                    optionsModel.toString()
                    optionsModel
                }
            }
            1 -> {
                // Unlike kind 0, the source here is not nullable, so a null source fails this
                // cast.
                val stepDefinition = source as OnboardingStepDefinition
                val selectedIds = payload as Set<String>

                val onboardingFlows = OnboardingFlows
                // For example, options A (selected) and B (not selected) yield [A].
                val selectedOptions = (onboardingFlows.optionsForStep(stepDefinition.id, selectedIds) as Iterable<*>)
                    .filterTo(ArrayList()) { (it as OnboardingSelectionOption).isSelected }
                selectedOptions.toString()
                selectedOptions
            }
            else -> {
                // Adds the shared-preference entries whose keys the current preferences do not have yet
                val existingPrefs = source as SharedPreferencesView
                // The keys in these preferences count as already present, and the result is built
                // on a copy of them.
                val legacyPrefs = payload as Preferences

                // Only key names are compared, so an existing key named "x" of any type blocks
                // every entry named "x".
                val existingKeys = (legacyPrefs.asMap().keys as Iterable<*>)
                    .map { (it as Preferences.Key<*>).name }
                val prefs = existingPrefs
                val all = prefs.getAll() as Map<String, Any?>
                // getAll already keeps only the keys chosen for migration.
                val allowed: Set<String>? = null
                val all2 = LinkedHashMap<String, Any?>()
                for ((key, value) in all) {
                    // With allowed null, the elvis yields true and every entry passes.
                    if (allowed?.contains(key) ?: true) {
                        all2[key] = value
                    }
                }

                val all3 = LinkedHashMap<String, Any?>()
                for ((key, value) in all2) {

                    // Sets are copied with toSet, so the result does not share the source's set
                    // object.
                    all3[key] = if (value is Set<*>) value.toSet() else {
                        value
                    }
                }
                val missing = LinkedHashMap<String, Any?>()
                for ((key, value) in all3) {
                    // For example, shared entries {a=1, b="x"} with "a" already stored add only b,
                    // and the stored a keeps its value.
                    if (!existingKeys.contains(key)) {
                        missing[key] = value
                    }
                }

                // This is a mutable copy, so legacyPrefs itself is left unchanged.
                val all4 = legacyPrefs.toMutablePreferences()
                for ((key, value) in missing) {

                    // Only Boolean, Float, Int, Long, String and Set values are carried over, and
                    // other types are dropped.
                    when (value) {
                        is Boolean -> {
                            all4[booleanPreferencesKey(key)] = value
                        }
                        is Float -> {
                            all4[floatPreferencesKey(key)] = value
                        }
                        is Int -> {
                            all4[intPreferencesKey(key)] = value
                        }
                        is Long -> {
                            all4[longPreferencesKey(key)] = value
                        }
                        is String -> {
                            all4[stringPreferencesKey(key)] = value
                        }
                        is Set<*> -> {
                            all4[stringSetPreferencesKey(key)] = value as Set<String>
                        }
                    }
                }
                // Returns a read-only Preferences that holds the old entries plus the added ones.
                all4.toPreferences()
            }
        }
}
