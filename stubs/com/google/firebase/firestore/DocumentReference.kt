// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore, not served): set() keeps the data, get() reads it back.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Date

class DocumentReference internal constructor(
    val firestore: FirebaseFirestore,
    val path: String
) {
    val id: String get() = path.substringAfterLast('/')

    /** Replaces the document; FieldValue.serverTimestamp() becomes the time of the write. */
    fun set(data: Map<String, Any?>): Task<Void> {
        val now = Date()
        firestore.write(path, data.mapValues { (_, value) -> if (value is FieldValue) now else value })
        return Tasks.forResult(null)
    }

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, firestore.read(path)))
}
