/*
 * Opens the "testing_shared_preferences" store in mode 0 (Context.MODE_PRIVATE) when constructed.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences

public class TestingPreferences
    constructor(context: Context) {
        public final val prefs: SharedPreferences =
            context.getSharedPreferences(
                "testing_shared_preferences",
                0,
            )
    }
