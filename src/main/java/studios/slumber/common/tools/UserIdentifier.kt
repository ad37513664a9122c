/*
 * Supplies a stable user identifier stored in Blockstore under the default bytes key. getOrCreate
 * prefers a caller-supplied id, then a stored one, and otherwise a fresh random UUID, and each
 * path hands exactly one id to the callback. Ids are written back through saveInBlockstore with
 * cloud backup on. clearBlockstore overwrites the key with empty bytes and turns backup off.
 * Stored bytes that are not valid UTF-8 are read as a 16-byte binary UUID and rewritten in its
 * text form.
 */
package studios.slumber.common.tools

import android.content.Context
import android.util.Log
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.android.gms.auth.blockstore.BlockstoreClient
import com.google.android.gms.auth.blockstore.RetrieveBytesRequest
import com.google.android.gms.auth.blockstore.RetrieveBytesResponse
import com.google.android.gms.auth.blockstore.StoreBytesData
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Task
import helpers.MiscUtils
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.UUID
import studios.slumber.common.Logger

object UserIdentifier {
    private const val KEY = BlockstoreClient.DEFAULT_BYTES_DATA_KEY

    /**
     * Remove user identifier from Google Autobackups/Blockstore.
     */
    fun clearBlockstore(context: Context, resultCallback: ((Boolean) -> Unit)? = null) {
        val client = Blockstore.getClient(context)
        val data = byteArrayOf()

        Preconditions.checkNotEmpty(KEY, "key cannot be null or empty")

        // The store runs only after the encryption-availability task succeeds. A failure or
        // cancellation of either task reports false, and a successful store reports true.
        client.isEndToEndEncryptionAvailable()
            .addOnSuccessListener {
                client.storeBytes(StoreBytesData.Builder().setBytes(data).setKey(KEY).setShouldBackupToCloud(false).build())
                    .addOnSuccessListener { resultCallback?.invoke(true) }.addOnFailureListener { e: Exception ->
                        resultCallback?.invoke(false)
                        Log.e("UserIdentifier", e.message.toString())
                    }
                    .addOnCanceledListener { resultCallback?.invoke(false) }
            }
            .addOnFailureListener { resultCallback?.invoke(false) }
            .addOnCanceledListener { resultCallback?.invoke(false) }
    }

    /**
     * Obtain user identifier first from the given existing one, then from Google Autobackups/Blockstore.
     * When it will fail to find user identifier creates random one
     */
    fun getOrCreate(
        context: Context,
        existingUserId: String?,
        resultCallback: (String) -> Unit
    ) {
        val client = Blockstore.getClient(context)

        // U+FFFD is the replacement character that appears when bytes are not valid UTF-8, so an
        // id containing it is treated as damaged and the stored copy is looked up instead. A valid
        // id is returned at once, without waiting for the background save to finish.
        if (existingUserId != null && !existingUserId.contains("\uFFFD")) {
            saveInBlockstore(client, existingUserId)
            resultCallback.invoke(existingUserId)
            return
        }

        val keys: MutableList<String> = ArrayList()
        keys.add(KEY)
        Preconditions.checkNotNull(keys, "Keys cannot be set to null")
        // setRetrieveAll(false) limits the request to the single key listed.
        val request = RetrieveBytesRequest.Builder().setKeys(keys).setRetrieveAll(false).build()

        client.retrieveBytes(request)
            .addOnSuccessListener { response ->
                handleRetrievedBytes(client, context, resultCallback, response)
            }
            .addOnFailureListener { saveNewUserId(client, resultCallback) }
            .addOnCanceledListener { saveNewUserId(client, resultCallback) }
    }

    private fun handleRetrievedBytes(
        client: BlockstoreClient,
        context: Context,
        resultCallback: (String) -> Unit,
        response: RetrieveBytesResponse
    ) {
        val blockstoreData =
            response.blockstoreDataMap[KEY]

        val foundUserId = blockstoreData?.bytes

        if (foundUserId != null) {
            // Decoding as UTF-8 replaces malformed byte sequences with U+FFFD, which is how raw
            // binary ids are told apart from text ids.
            val userId = String(foundUserId, StandardCharsets.UTF_8)

            if (!userId.contains("\uFFFD")) {
                resultCallback(userId)
            } else {
                // For example, 16 raw bytes become the high and low 64-bit halves of a UUID, whose
                // text form is hex digits and dashes. id is null only when fewer than 16 bytes
                // were stored.
                val uuid = convertBytesToUUIDV1(foundUserId)
                val id = uuid?.toString()

                if (id != null && !id.contains("\uFFFD")) {
                    saveInBlockstore(client, id)
                    resultCallback(id)
                    Logger.leaveTrace("${"Invalid User ID: "}${userId}${
                        " converted to the correct one: "}${id}")
                    MiscUtils.setUserProperty("userWithFixedUserId", "true", Logger, context)
                }
                else{
                    //Failed to generate a correct UUID
                    saveInBlockstore(client, UUID.randomUUID().toString(), resultCallback)
                }
            }
        } else {
            saveInBlockstore(client, UUID.randomUUID().toString(), resultCallback)
        }
    }

    private fun saveNewUserId(
        client: BlockstoreClient,
        resultCallback: (String) -> Unit
    ) {
        val newUserId = UUID.randomUUID().toString()
        saveInBlockstore(client, newUserId, resultCallback)
    }

    private fun saveInBlockstore(
        client: BlockstoreClient,
        userId: String,
        resultCallback: ((String) -> Unit)? = null
    ) {
        val data = userId.toByteArray(StandardCharsets.UTF_8)
        Preconditions.checkNotEmpty(KEY, "key cannot be null or empty")

        // The store goes ahead when the availability task itself succeeds. The callback still
        // receives userId when that task or the store fails, so callers get an id even if nothing
        // was saved.
        client.isEndToEndEncryptionAvailable().addOnCompleteListener {
            if (it.isSuccessful) {
                client.storeBytes(StoreBytesData.Builder().setBytes(data).setKey(KEY).setShouldBackupToCloud(true).build()).addOnCompleteListener { task ->
                    onSaveComplete(task, resultCallback, userId)
                }
            } else {
                // Nothing is stored when the encryption check fails
                onSaveComplete(it, resultCallback, userId)
            }
        }
    }

    /**
     * Logs a failed task and passes the user identifier on.
     */
    private fun onSaveComplete(task: Task<*>, resultCallback: ((String) -> Unit)?, userId: String) {
        val exception = task.exception
        if(exception != null){
            Log.e("UserIdentifier", task.exception!!.message.toString())
        }
        resultCallback?.invoke(userId)
    }

    /**
     * Transform the first 16 bytes into UUID.
     */
    fun convertBytesToUUIDV1(bytes: ByteArray): UUID? {
        if (bytes.size < 16) {
            return null
        }

        // ByteBuffer reads big-endian by default, so bytes 0 to 7 form mostSigBits and bytes 8 to
        // 15 form leastSigBits; any bytes past the sixteenth are ignored.
        val byteBuffer = ByteBuffer.wrap(bytes)
        val mostSigBits = byteBuffer.long
        val leastSigBits = byteBuffer.long

        return UUID(mostSigBits, leastSigBits)
    }
}
