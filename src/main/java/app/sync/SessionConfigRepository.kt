/*
 * Keeps an in-memory copy of the session config stored in a DataStore and writes new values to it.
 * Construction starts a background coroutine that copies every DataStore emission into the cache.
 * Until the first one lands, getSession blocks to read the first stored value itself, and
 * isSessionExpired is computed from whatever getSession returns.
 */
package app.sync

import androidx.datastore.core.DataStore
import app.time.TimeProvider
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SessionConfigRepository(private val backgroundDispatcher: CoroutineContext, private val timeProvider: TimeProvider, val sessionConfigsDataStore: DataStore<SessionHolder>) {
    /**
     * Shared between the background collector, which overwrites it, and getSession, which fills it
     * only when it is null.
     */
    val cachedSession: AtomicReference<SessionHolder?>

    init {
        cachedSession = AtomicReference()
        CoroutineScope(backgroundDispatcher).launch {
            SessionLoader(variant = 0, owner = this@SessionConfigRepository).load()
        }
    }

    fun getSession(): SessionHolder {
        if (cachedSession.get() == null) {
            // Blocks the calling thread until the DataStore yields its first value.
            val sessionConfig = runBlocking(EmptyCoroutineContext) {
                SessionLoader(variant = 1, owner = this@SessionConfigRepository).load()
            } as SessionHolder
            // Another caller may have stored a session in the meantime; that one wins.
            while (true) {
                if (cachedSession.compareAndSet(null, sessionConfig)) {
                    break
                } else {
                    val cachedConfig = cachedSession.get()
                    if (cachedConfig != null) return cachedConfig
                }
            }
        }
        return cachedSession.get() as SessionHolder
    }

    val isSessionExpired: Boolean
        get() {
            val startedAt = getSession().startedAt
            val maxAge = getSession().maxAge
            // A missing start or age counts as expired; for example startedAt 1000, maxAge 500 and
            // now 1500 give 500 >= 500, so the session is expired.
            return startedAt == null || maxAge == null || timeProvider.now().millis - startedAt >= maxAge
        }

    suspend fun saveSession(session: SessionHolder) {
        try {
            sessionConfigsDataStore.updateData { session }
        } catch (e: IOException) {
            e.toString()
        }
    }
}
