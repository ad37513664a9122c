/*
 * Finishes a sign-in step for an OnboardingStepFragment. With mode 0, obj must be a Firebase
 * AuthResult. A missing user id is logged as an error and reported through onSignInFailed;
 * otherwise the id is traced and passed to onSignedIn. With any other mode, obj is already the
 * user id string and goes straight to onSignedIn.
 */
package app.core3

import com.google.firebase.auth.AuthResult
import studios.slumber.common.Logger

class AuthResultHandler(
    val onboardingStepFragment: OnboardingStepFragment,
    val mode: Int,
) : Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                // The unchecked cast throws ClassCastException if mode 0 is paired with anything
                // other than an AuthResult.
                val authResult = obj as AuthResult
                val uid = authResult.user?.uid
                // A null user also yields a null uid through the safe call, so both cases take the
                // failure path.
                if (uid == null) {
                    Logger.logError(
                        Exception("Invalid Firebase User ID!"),
                        onboardingStepFragment.tag,
                        null,
                        emptyList()
                    )
                    onboardingStepFragment.onSignInFailed()
                } else {
                    Logger.leaveTrace("Firebase User created! Firebase: $uid UserDefaults: ${onboardingStepFragment.userDefaults.currentUserId()}")
                    authResult.user?.uid
                    onboardingStepFragment.onSignedIn(uid)
                }
            }
            else -> {
                // This branch also throws ClassCastException when obj is not a String, for example
                // a null id.
                onboardingStepFragment.onSignedIn(obj as String)
            }
        }
    }
}
