/*
 * Builds and keeps one DataStore for the given name, using a CorruptionHandler around
 * MappingLambda(this) as the serializer, a SwitchCallback(this, 18) for migrations, and a scope
 * made from DispatcherHolder.instance plus a fresh job. The delegate owns both the instance and
 * its lock. Construction reuses an instance the delegate already holds and otherwise creates one
 * under that lock. edit() then hands a transform to SessionsTaskLambda together with this holder.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import app.callbacks.SwitchCallback
import app.callbacks.ViewModelFactoryLambda
import app.coroutines.CoroutineLauncher
import app.coroutines.DispatcherProvider
import app.corruption.CorruptionHandler
import app.dispatchers.DispatcherHolder
import app.factory.DataStoreFactory
import app.preferences.DataStoreDelegate
import app.sessions.SessionsTaskLambda
import app.sleep.ui.MappingLambda
import kotlin.coroutines.EmptyCoroutineContext

class DataStoreHolder(context: Context, val dataStoreName: String) {

    val threadLocal: ThreadLocal<*> = ThreadLocal<Any?>()

    val dataStore: DataStore<*>

    init {
        val corruptionHandler = CorruptionHandler(MappingLambda(this))
        val produceMigrations = SwitchCallback(this, 18)
        val defaultDispatcher = DispatcherProvider.dispatcher
        // The same scope goes to both the delegate and the factory, so the created store runs in
        // the scope combining DispatcherHolder.instance with a new job.
        val scope = CoroutineLauncher.createScope(DispatcherHolder.instance + CoroutineLauncher.createJob())
        val delegate = DataStoreDelegate(
            name = dataStoreName,
            serializer = corruptionHandler,
            produceMigrations = produceMigrations,
            scope = scope
        )
        // Create the data store once, guarded by the delegate's lock
        val existing = delegate.instance
        // Fast path: if the delegate already holds an instance, it is returned without taking the
        // lock.
        dataStore = existing ?: run {
            val lock = delegate.lock
            synchronized(lock) {
                // The instance is read again inside the lock so that two threads passing the first
                // check still create only one store; the later thread finds it already set.
                val current = delegate.instance
                if (current == null) {
                    // The application context, not the passed one, is given to both the migration
                    // producer and the file producer.
                    val appContext = context.applicationContext
                    val migrationsResult = produceMigrations.invoke(appContext)
                    val created = DataStoreFactory.create(
                        serializer = corruptionHandler,
                        migrations = migrationsResult as List<*>,
                        scope = scope,
                        produceFile = ViewModelFactoryLambda(9, appContext, delegate)
                    )
                    delegate.instance = created
                }
                // This is non-null here because either this block or an earlier caller assigned it
                // under the same lock.
                delegate.instance!!
            }
        }
    }

    /**
     * Runs SessionsTaskLambda, built from this holder and the transform, through
     * CoroutineLauncher.runWithContext with an empty coroutine context.
     */
    fun edit(transform: Function1<*, *>) {
        CoroutineLauncher.runWithContext(
            context = EmptyCoroutineContext,
            block = SessionsTaskLambda(this, transform, null, 16)
        )
    }
}
