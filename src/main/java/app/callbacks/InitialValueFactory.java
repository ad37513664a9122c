/*
 * Acts as a zero-argument Kotlin function whose invoke builds an initial value chosen by kind,
 * such as LiveData holders, preferences objects, artwork coordinators or Unit. Each call for an
 * allocating kind returns a new instance, so a caller that needs one shared value must keep the
 * result itself. Kind 17 returns a reflectively found method or null instead, and every kind above
 * 28 returns a new array of sound identifiers.
 */
package app.callbacks;

import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.MutableLiveData;

import app.prefs.AppPreferences;

import com.renrivel.whitenoise.MainActivity;
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer;



import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import onboarding.OnboardingSelectionOptions;

import studios.slumber.common.CommonGlobal;
import studios.slumber.common.view.ArtworkCoordinator;

/**
 * Supplies an initial value, selected by {@link #kind}.
 */
public final class InitialValueFactory implements Function0 {
    /**
     * Fixed at construction; 29 and above all reach the default branch.
     */
    public final int kind;

    public InitialValueFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Only kind 23 reads this flag.
        boolean hasFullAccess = false;
        switch (this.kind) {
            case 0:
                // Kinds 0, 3, 25 and 28 all build an ArtworkCoordinator, and kinds 2, 8, 26 and 27
                // all build an AppPreferences.
                return new ArtworkCoordinator();
            case 1:
                // Kinds 1, 4, 9, 11, 12, 13 and 24 return Unit, a value that carries nothing.
                return Unit.INSTANCE;
            case 2:
                return new AppPreferences();
            case 3:
                return new ArtworkCoordinator();
            case 4:
                return Unit.INSTANCE;
            case 5:
                // Starts holding 1, whereas kinds 7, 15, 16, 19 and 20 start with no value set.
                return new MutableLiveData<>(1);
            case 6:
                return new MutableLiveData<>(Boolean.FALSE);
            case 7:
                return new MutableLiveData<>();
            case 8:
                return new AppPreferences();
            case 9:
                // Left out: onboarding flow mapping through library internals (no caller builds this kind).
                return Unit.INSTANCE;
            case 10:
                return OnboardingSelectionOptions.INSTANCE;
            case 11:
                // Left out: a compiler default-lambda artefact of the engine (no caller builds this kind).
                return Unit.INSTANCE;
            case 12:
                // Left out: a compiler default-lambda artefact of the engine (no caller builds this kind).
                return Unit.INSTANCE;
            case 13:
                // Left out: a compiler default-lambda artefact of the engine (no caller builds this kind).
                return Unit.INSTANCE;
            case 14:
                // Starts with an empty list rather than no value, so an observer gets a list
                // instead of nothing.
                return new MutableLiveData<>(kotlin.collections.CollectionsKt.emptyList());
            case 15:
                return new MutableLiveData<>();
            case 16:
                return new MutableLiveData<>();
            case 17:
                // Hidden API looked up by reflection; null when unavailable.
                Method threadSessionMethod;
                try {
                    // Made accessible right after the lookup; a failure of either step is caught
                    // as Throwable and also gives null, so a caller must check for null before
                    // invoking.
                    threadSessionMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", null);
                    threadSessionMethod.setAccessible(true);
                } catch (Throwable ignored) {
                    threadSessionMethod = null;
                }
                return threadSessionMethod;
            case 18:
                // Left out: hidden SQLite API reflection helper (no caller builds this kind).
                return null;
            case 19:
                return new MutableLiveData<>();
            case 20:
                return new MutableLiveData<>();
            case 21:
                return new MutableLiveData<>(Boolean.FALSE);
            case 22:
                return new MutableLiveData<>(Boolean.FALSE);
            case 23:
                // Read on every invoke, so each call reflects the current full-access state; for
                // example, true yields LiveData holding TRUE.
                if (CommonGlobal.INSTANCE.getHasFullAccess()) {
                    hasFullAccess = true;
                }
                return new MutableLiveData<>(Boolean.valueOf(hasFullAccess));
            case 24: {
                int i = MainActivity.DEFAULT_ZERO;
                return Unit.INSTANCE;
            }
            case 25: {
                int i = MainActivity.DEFAULT_ZERO;
                return new ArtworkCoordinator();
            }
            case 26: {
                int i = MainActivity.DEFAULT_ZERO;
                return new AppPreferences();
            }
            case 27:
                return new AppPreferences();
            case 28:
                DeepSleepSoundsPlayer deepSleepSoundsPlayer = DeepSleepSoundsPlayer.instance;
                return new ArtworkCoordinator();
            default:
                // A new 26-entry array is built on each call, so a caller can change its copy
                // without affecting later calls.
                return new String[]{"FAN", "BROWN_NOISE", "WOMB", "PINK_NOISE", "OCEAN_WAVES", "WHITE_NOISE", "AIRPLANE_INTERIOR", "SHUSH", "RAIN_TENT", "AIR_FILTER", "DISTANT_THUNDER", "BOX_FAN_LOW", "VACUUM", "LIGHT_RAIN", "WIND_CITY", "BOX_FAN_HIGH", "HAIRDRYER_LOW", "BIRDS_FOREST", "AIR_CONDITIONER", "TROPICAL_STORM", "THUNDER_ROLLING", "CRICKETS", "WIEGENLIED", "STRINGS_PEACEFUL", "PIANO_DREAMS", "SLOW_SHUSH"};
        }
    }
}
