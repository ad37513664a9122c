// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): signs in an anonymous user with an id, no server.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    /** Null until a sign-in; then the anonymous user. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Completes at once with the anonymous user, creating it on the first call. */
    @Synchronized
    fun signInAnonymously(): Task<AuthResult> {
        val user = currentUser ?: FirebaseUser(UUID.randomUUID().toString().replace("-", "")).also { currentUser = it }
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
