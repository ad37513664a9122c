// Stand-in for Firebase Auth's Kotlin entry `Firebase.auth` (firebase-auth, not served).
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
