// Stand-in for Cloud Firestore's FieldValue (firebase-firestore, not served): the server-timestamp marker.
package com.google.firebase.firestore

class FieldValue private constructor() {
    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = FieldValue()
    }
}
