// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): a small in-memory store that keeps the documents set and reads them back, no server.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {

    /** Documents by path ("collection/id"). */
    private val documents = LinkedHashMap<String, Map<String, Any?>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    fun document(documentPath: String): DocumentReference = DocumentReference(this, documentPath)

    @Synchronized
    internal fun write(path: String, data: Map<String, Any?>) {
        documents[path] = LinkedHashMap(data)
    }

    @Synchronized
    internal fun read(path: String): Map<String, Any?>? = documents[path]?.let { LinkedHashMap(it) }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
