/*
 * Packs many small lambda bodies into one Function0 that picks its body by the selector number and
 * works on payload. Some bodies build AppPreferences or PurchaseViewModelFactory from a view model
 * or dialog, and one resolves an audio manager. Others reschedule all WorkManager work or enqueue
 * a work continuation. Each branch casts payload to the type it expects, so a wrong pairing of
 * payload and selector throws ClassCastException. Selector 7 and any unknown selector return
 * payload unchanged.
 */
package studios.slumber.common.media

import androidx.appcompat.app.AppCompatActivity
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.utils.EnqueueRunnable as ContinuationEnqueuer
import app.player.PlayerViewModel
import app.prefs.AppPreferences
import app.timer.FaderDialog
import app.timer2.TimerDialog
import app.timer2.TimerViewModel
import app.upgrade.SubscriptionViewModel
import studios.slumber.common.purchases.presentation.PurchaseViewModelFactory

class SwitchFunction0(@JvmField val payload: Any?, @JvmField val selector: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (selector) {
            8 -> {
                val catch = payload as PlayerViewModel


                return AppPreferences(catch.getApplication<android.app.Application>())
            }
            7 -> {
                // Left out: app/app/support/MultiTypeDelegate (library pieces) stays out of the build.
                return payload
            }
            6 -> {
                val catch = payload as TimerViewModel


                return AppPreferences(catch.app)
            }
            5 -> {
                val catch = payload as TimerDialog


                // requireActivity throws if the dialog is not attached, and the cast fails unless
                // the host is an AppCompatActivity.
                return PurchaseViewModelFactory(catch.requireActivity() as AppCompatActivity)
            }
            4 -> {
                val catch = payload as SubscriptionViewModel


                return AppPreferences(catch.app)
            }
            3 -> {
                val catch = payload as WorkManagerImpl


                val workDatabase = catch.workDatabase
                val context = catch.applicationContext

                // System jobs are cancelled first so that the rescheduling below does not leave
                // duplicate JobScheduler jobs.
                SystemJobScheduler.cancelAllInAllNamespaces(context)

                // The scheduled flags are reset before scheduling so the schedulers treat every
                // pending spec as unscheduled and pick it up again.
                workDatabase.workSpecDao().resetScheduledState()

                Schedulers.schedule(catch.configuration, workDatabase, catch.schedulers)
                return Unit
            }
            2 -> {
                val continuation = payload as WorkContinuationImpl


                val workManager = continuation.workManagerImpl
                // visited is seeded with this continuation's own work ids so they can be compared
                // against the ids of its prerequisites.
                val visited = HashSet<String>()
                visited.addAll(continuation.ids)
                val prerequisiteIds = WorkContinuationImpl.prerequisitesFor(continuation)

                // A cycle exists when one of the continuation's own ids is also one of its prerequisites
                var hasCycles = true
                val iterator = visited.iterator()
                // The loop ends only through a break; hasCycles becomes false only when no id
                // matches. For example, ids {a} with prerequisites {a} break at a and throw.
                while (true) {
                    if (!iterator.hasNext()) {
                        visited.removeAll(continuation.ids)
                        hasCycles = false
                        break
                    }
                    if (prerequisiteIds.contains(iterator.next())) {
                        break
                    }
                }
                if (hasCycles) {
                    throw IllegalStateException("WorkContinuation has cycles ($continuation)")
                }

                val workDatabase = workManager.workDatabase
                val configuration = workManager.configuration


                // The insert runs in one transaction. If either throws,
                // endTransaction runs without setTransactionSuccessful, which rolls back both, and
                // nothing is scheduled.
                workDatabase.beginTransaction()

                val needsScheduling: Boolean
                try {
                    // WorkManager's content-URI trigger limit check is internal to work-runtime
                    // and is not run here.
                    needsScheduling = ContinuationEnqueuer.addToDatabase(continuation)
                    workDatabase.setTransactionSuccessful()
                } finally {


                    workDatabase.endTransaction()
                }

                // Scheduling happens only after the transaction has committed, so the schedulers
                // read the inserted rows; addToDatabase returns false when nothing needs
                // scheduling.
                if (needsScheduling) {
                    Schedulers.schedule(configuration, workManager.workDatabase, workManager.schedulers)
                }
                return Unit
            }
            1 -> {
                val catch = payload as FaderDialog


                return PurchaseViewModelFactory(catch.requireActivity() as AppCompatActivity)
            }
            0 -> {
                val viewContext = payload as PreviewMediaViewModel


                // The view model itself is the payload, and the resolved audio manager is the
                // lambda's result.
                return PreviewMediaViewModel.resolveAudioManager(viewContext)
            }
            else -> return payload

        }
    }

}
