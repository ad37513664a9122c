package app.callbacks;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import androidx.lifecycle.b1_2;
import androidx.lifecycle.o0_2;

import app.prefs.AppPreferences;
import app.lazy.LazyValue;

import com.renrivel.whitenoise.MainActivity;
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer;
import com.midetec.sgplayerandroid.MideTecPlayer;

import dbcompat.SQLiteReflection;

import flow.FlowFactory;
import flow.MutableStateFlow;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import onboarding.FlowMapper;
import onboarding.OnboardingFlows;
import onboarding.OnboardingSelectionOptions;

import studios.slumber.common.CommonGlobal;
import studios.slumber.common.view.ArtworkCoordinator;

/**
 * Supplies an initial value, selected by {@link #kind}.
 */
public final class InitialValueFactory implements Function0 {
    public final int kind;

    public InitialValueFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        boolean hasFullAccess = false;
        // Each call builds a new object, except for kinds that return Unit.INSTANCE or the result
        // of another call. Several kinds yield the same thing: 0, 3, 25 and 28 an
        // ArtworkCoordinator, and 2, 8, 26 and 27 AppPreferences.
        switch (this.kind) {
            case 0:
                return new ArtworkCoordinator();
            case 1:
                return Unit.INSTANCE;
            case 2:
                return new AppPreferences();
            case 3:
                return new ArtworkCoordinator();
            case 4:
                return Unit.INSTANCE;
            case 5:
                return new o0_2(1);
            case 6:
                return new o0_2(Boolean.FALSE);
            case 7:
                return new o0_2();
            case 8:
                return new AppPreferences();
            case 9:
                MutableStateFlow mutableStateFlow = OnboardingFlows.allStepsFlow;
                return b1_2.a(FlowFactory.create(new FlowMapper(mutableStateFlow, 1)));
            case 10:
                return new OnboardingSelectionOptions();
            case 11:
                return MideTecPlayer.returnUnitForRemoveAll();
            case 12:
                return MideTecPlayer.returnUnit();
            case 13:
                return MideTecPlayer.returnUnitForRemoveAllAsync();
            case 14:
                return new o0_2(kotlin.collections.g0_2.a);
            case 15:
                return new o0_2();
            case 16:
                return new o0_2();
            case 17:
                // Hidden API looked up by reflection; null when unavailable.
                Method threadSessionMethod;
                try {
                    // A null parameter-type array selects the overload with no parameters.
                    threadSessionMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", null);
                    // Needed to invoke the non-public method; a refusal here is caught the same
                    // way as a missing method.
                    threadSessionMethod.setAccessible(true);
                } catch (Throwable ignored) {
                    threadSessionMethod = null;
                }
                return threadSessionMethod;
            case 18:
                Method beginTransactionMethod = null;
                try {
                    // Resolved lazily through SQLiteReflection.threadSessionMethod; a null getter,
                    // a null return type or any throwable leaves the result null.
                    Method sessionGetter = (Method) ((LazyValue) SQLiteReflection.threadSessionMethod).getValue();
                    if (sessionGetter != null) {
                        Class<?> returnType = sessionGetter.getReturnType();
                        if (returnType != null) {
                            // The parameter list must match exactly (int,
                            // SQLiteTransactionListener, int, CancellationSignal), or the lookup
                            // fails and null is returned.
                            beginTransactionMethod = returnType.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                        }
                    }
                } catch (Throwable ignored) {
                }
                return beginTransactionMethod;
            case 19:
                return new o0_2();
            case 20:
                return new o0_2();
            case 21:
                return new o0_2(Boolean.FALSE);
            case 22:
                return new o0_2(Boolean.FALSE);
            case 23:
                // Read once per call; later changes to full access do not update the returned
                // holder.
                if (CommonGlobal.INSTANCE.getHasFullAccess()) {
                    hasFullAccess = true;
                }
                return new o0_2(Boolean.valueOf(hasFullAccess));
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
                // Any kind outside 0 to 28 lands here, and a new array is built on each call.
                return new String[]{"FAN", "BROWN_NOISE", "WOMB", "PINK_NOISE", "OCEAN_WAVES", "WHITE_NOISE", "AIRPLANE_INTERIOR", "SHUSH", "RAIN_TENT", "AIR_FILTER", "DISTANT_THUNDER", "BOX_FAN_LOW", "VACUUM", "LIGHT_RAIN", "WIND_CITY", "BOX_FAN_HIGH", "HAIRDRYER_LOW", "BIRDS_FOREST", "AIR_CONDITIONER", "TROPICAL_STORM", "THUNDER_ROLLING", "CRICKETS", "WIEGENLIED", "STRINGS_PEACEFUL", "PIANO_DREAMS", "SLOW_SHUSH"};
        }
    }
}
