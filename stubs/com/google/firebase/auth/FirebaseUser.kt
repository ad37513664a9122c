// Stand-in for Firebase Auth's FirebaseUser (firebase-auth, not served): an anonymous user with an id.
package com.google.firebase.auth

class FirebaseUser(val uid: String) {
    val isAnonymous: Boolean get() = true
}
