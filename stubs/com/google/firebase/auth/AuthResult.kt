// Stand-in for Firebase Auth's AuthResult (firebase-auth, not served): the signed-in user.
package com.google.firebase.auth

class AuthResult(val user: FirebaseUser?)
