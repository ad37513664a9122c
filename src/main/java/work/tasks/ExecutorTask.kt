/*
 * A Callable that does one of two jobs picked by kind. It casts owner, payload and key to the
 * types that job expects, and a wrong type throws ClassCastException when called.
 */
package work.tasks

import app.bridge.TypedWrapper
import dispatch.TaskRunnable
import work.dao.DaoQuery
import work.runtime.DatabaseUtils
import work.runtime.WorkProcessor
import java.util.concurrent.Callable

class ExecutorTask(
    val owner: Any,
    val payload: Any,
    val key: Any,
    val kind: Int
) : Callable<Any?> {

    // kind 0 submits the callable on the owner's executor; any other kind collects ids and loads a record
    override fun call(): Any? =
        when (kind) {
            0 -> {
                val pathUtils = owner as PathDataUtils
                val callable = payload as Callable<*>
                val wrapper = key as TypedWrapper

                // Returns the result of submit without waiting for the task, passing the callable
                // and wrapper on inside a TaskRunnable.
                pathUtils.executor.submit(TaskRunnable(15, callable, wrapper))
            }

            else -> {
                val workDatabase = (owner as WorkProcessor).workDatabase
                val dependencies = workDatabase.x()
                val workSpecId = key as String
                val workSpecIds = payload as ArrayList<Any?>

                // Appends the query's results for this id to the caller's list, so the caller sees
                // them after call returns.
                workSpecIds.addAll(
                    DatabaseUtils.runOnDatabase(
                        dependencies.database,
                        true,
                        false,
                        DaoQuery(workSpecId, 18)
                    ) as List<Any?>
                )

                // Returns the record looked up by the same id.
                workDatabase.w().findById(workSpecId)
            }
        }
}
