/*
 * Implements many unrelated callback, factory and scorer interfaces in one class and picks the
 * behaviour of the shared methods from kind, which is fixed at construction (the Config
 * constructor always uses 18). apply encodes a message payload to bytes for kind 10, turns work
 * records into WorkStatus objects for kind 16 and otherwise passes a byte array through. create
 * returns a Firestore component, one of three scheduled executors or a direct executor. score is a
 * self-contained fuzzy string matcher that similarity forwards to, while most of the listener
 * methods log or do nothing. The casts in apply and create assume the input that matches the role
 * the instance was built for.
 */
package app.pipeline

import android.content.pm.ApkChecksum
import android.util.Log
import android.view.WindowManager
import com.google.firebase.components.ComponentContainer
import arch.Mapper
import billing.BillingOutcome
import billing.PurchasesListener
import fuzzy.DiffUtils
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import androidx.work.impl.model.WorkSpec
import app.pipeline.ExecutorLazies as ExecutorsRegistrar
import app.pipeline.FirestoreComponents as FirestoreRegistrar
import app.pipeline.MessagingEncoder as q_2
import app.pipeline.ServerErrorStrategy as ForceServerErrorStrategy
import app.pipeline.PurchasesUpdates as PurchasesOrchestrator
import model.backoffDelay
import model.nextScheduleOverride
import app.pipeline.RequestEndpoint as Endpoint
import app.pipeline.RequestResult as HTTPResult
import components.InstanceFactory
import consent.ConsentError
import consent.ConsentFailureListener
import consent.ConsentSuccessListener
import events.Event
import events.EventListener
import executors.DirectExecutor
import fuzzy.DefaultProcessor
import fuzzy.TokenRatio
import fuzzy.TokenUtils
import matching.SimilarityScorer
import model.WorkRecord
import payloads.MessagePayload
import ratios.SimpleScorer
import results.TaskResult
import scoring.PartialScorer
import setup.Config
import transport.PayloadTransformer
import ui.ResultCallback
import work.Periodicity
import work.WorkData
import work.WorkState
import work.WorkStatus
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.util.UUID
import java.util.concurrent.ScheduledExecutorService

class DispatchAdapter : InstanceFactory, Continuation<Any?, Any?>, PayloadTransformer, ForceServerErrorStrategy,
    PurchasesListener, Mapper, EventListener, ResultCallback, SimilarityScorer, OnFailureListener,
    ConsentSuccessListener, ConsentFailureListener {

    // Selects which behaviour the shared callbacks take
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(c: Config) {
        kind = 18
    }

    /**
     * Yields 403 for kind 8 and -1 for every other kind, whatever the task holds.
     */
    override fun then(task: Task<Any?>): Any? {
        val code = when (kind) {
            8 -> 403
            else -> -1
        }
        return code
    }

    /**
     * The input type depends on kind: a MessagePayload for 10, a list of WorkRecord (or null) for
     * 16, and a ByteArray or null for the rest.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            10 -> {
                val msg = o as MessagePayload
                val encoder = q_2.a
                val out = ByteArrayOutputStream()
                try {
                    encoder.encode(msg, out)
                } catch (e: IOException) {
                }
                return out.toByteArray()
            }
            16 -> {
                val iterable = o as List<*>?
                val list: List<WorkStatus>?
                if (iterable != null) {
                    list = iterable.map { item ->
                        val record = item as WorkRecord
                        val progress = record.progress
                        val state = record.state
                        // Only the first progress element is used; empty progress maps to
                        // WorkData.EMPTY.
                        val data = if (!progress.isEmpty()) progress[0] as WorkData else WorkData.EMPTY
                        val uuid = UUID.fromString(record.id)
                        val tags = HashSet(record.tags)
                        val output = record.output
                        val runAttemptCount = record.runAttemptCount
                        val generation = record.generation
                        val constraints = record.constraints
                        val initialDelay = record.initialDelay
                        val interval = record.intervalDuration
                        // A zero interval marks one-time work, so no Periodicity is attached.
                        val periodicity = if (interval != 0L) Periodicity(interval, record.flexDuration) else null
                        val enqueued = WorkState.ENQUEUED
                        // The next run time is computed only for enqueued work, which counts as
                        // retried once at least one attempt has run; every other state gets
                        // Long.MAX_VALUE.
                        val nextRunTime = if (state == enqueued) {
                            val retried = state == enqueued && runAttemptCount > 0
                            WorkSpec.calculateNextRunTime(
                                retried, runAttemptCount, record.backoffPolicy, record.backoffDelay,
                                record.lastEnqueueTime, record.periodCount, interval != 0L, initialDelay,
                                record.flexDuration, interval, record.nextScheduleOverride
                            )
                        } else {
                            Long.MAX_VALUE
                        }
                        WorkStatus(
                            uuid, state, tags, output, data, runAttemptCount, generation, constraints,
                            initialDelay, periodicity, nextRunTime, record.stopReason
                        )
                    }
                } else {
                    list = null
                }
                return list
            }
            else -> return o as ByteArray?
        }
    }

    override fun onResult(result: TaskResult) {
    }

    override fun onEvent(event: Event) {
    }

    /**
     * Kind 0 builds the Firestore component from the container; 21, 22 and 23 each take a
     * different lazily held scheduled executor; any other kind gets the direct executor.
     */
    override fun create(container: ComponentContainer): Any? {
        return when (kind) {
            0 -> FirestoreRegistrar.a(container)
            21 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
            22 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
            23 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
            else -> DirectExecutor.INSTANCE
        }
    }

    override val serverErrorURL: String
        get() = when (kind) {
            11 -> ServerErrorDefaults.b(this)
            12 -> ServerErrorDefaults.b(this)
            else -> ServerErrorDefaults.b(this)
        }

    /**
     * Kinds 11 and 12 each use their own companion strategy, and all other kinds share a third.
     */
    override fun shouldForceServerError(url: URL, endpoint: Endpoint): Boolean {
        return when (kind) {
            11 -> ForceServerErrorStrategy.Companion.a(url, endpoint)
            12 -> ForceServerErrorStrategy.Companion.b(url, endpoint)
            else -> ForceServerErrorStrategy.Companion.c(url, endpoint)
        }
    }

    /**
     * Every kind delegates to ServerErrorDefaults.a and passes this adapter along.
     */
    override fun fakeResponseWithoutPerformingRequest(
        url: URL,
        endpoint: Endpoint): HTTPResult? {
        return ServerErrorDefaults.a(this, url, endpoint)
    }

    override fun onPurchasesUpdated(
        storeTransaction: BillingOutcome,
        purchasesError: List<*>
    ) {
        PurchasesOrchestrator.a(storeTransaction, purchasesError)
    }

    // Best of several weighted fuzzy ratios, scaled down when the lengths differ a lot
    override fun score(match: String, input: String): Int {
        val processor = DefaultProcessor()
        val first = processor.process(match)
        val second = processor.process(input)
        val length = first.length
        val length1 = second.length
        // An empty string on either side after processing scores 0 without computing any ratio.
        if (length != 0 && length1 != 0) {
            val simple = Math.round(DiffUtils.getRatio(first, second) * 100.0).toInt()
            // The ratio of the longer to the shorter length picks the method. Lengths 10 and 30
            // give 3.0, so partial matching is used with scale 0.9; lengths 10 and 12 give 1.2, so
            // whole-string token ratios are used.
            val lengthRatio = Math.max(length, length1).toDouble() / Math.min(length, length1)
            val usePartial = lengthRatio >= 1.5
            // Above a length ratio of 8 partial scores are cut to 0.6 of their value, because a
            // short string can match a small slice of a much longer one.
            val scale = if (lengthRatio > 8.0) 0.6 else 0.9
            val round: Long
            if (usePartial) {
                val partial = PartialScorer(7).score(first, second) * scale
                val tokenProcessor = DefaultProcessor()
                // Token-sorted partial matching is weighted 0.95 times the scale, so with scale
                // 0.9 a raw 100 counts as 85.5.
                val partialSorted = PartialScorer(7).score(
                    TokenUtils.sortTokens(first, tokenProcessor),
                    TokenUtils.sortTokens(second, tokenProcessor)
                ) * 0.95 * scale
                val tokenRatio = TokenRatio(11)
                val ds = doubleArrayOf(
                    simple.toDouble(), partial, partialSorted,
                    tokenRatio.compute(first, second, PartialScorer(7), tokenRatio.processor as DefaultProcessor) * 0.95 * scale
                )
                // The best of the four candidates is kept and rounded; the unweighted simple ratio
                // can still win outright.
                var best = ds[0]
                for (i in 0 until 4) {
                    val d = ds[i]
                    if (d > best) {
                        best = d
                    }
                }
                round = Math.round(best)
            } else {
                val tokenProcessor = DefaultProcessor()
                // This ratio is rounded to an integer before the 0.95 weight, so a raw 0.876
                // becomes 88 and then 83.6.
                val sorted = Math.round(
                    DiffUtils.getRatio(TokenUtils.sortTokens(first, tokenProcessor), TokenUtils.sortTokens(second, tokenProcessor)) * 100.0
                ).toInt() * 0.95
                val tokenRatio = TokenRatio(11)
                val ds = doubleArrayOf(
                    simple.toDouble(), sorted,
                    tokenRatio.compute(first, second, SimpleScorer(7), tokenRatio.processor as DefaultProcessor) * 0.95
                )
                var best = ds[0]
                for (i in 0 until 3) {
                    val d = ds[i]
                    if (d > best) {
                        best = d
                    }
                }
                round = Math.round(best)
            }
            return round.toInt()
        }
        return 0
    }

    /** The weighted fuzzy score of a search query against a title, as the sound search asks for it. */
    fun similarity(query: String, title: String): Int = score(query, title)

    override fun onConsentInfoUpdateSuccess() {
    }

    override fun onConsentInfoUpdateFailure(error: ConsentError) {
    }

    /**
     * Failures are only logged, under the FirebaseCrashlytics tag; nothing is retried or rethrown.
     */
    override fun onFailure(e: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
    }

    companion object {
        /**
         * A plain cast: null stays null, and any other type throws ClassCastException.
         */
        @JvmStatic
        fun asApkChecksum(o: Any?): ApkChecksum? {
            return o as ApkChecksum?
        }

        @JvmStatic
        fun setLayoutInDisplayCutoutMode(params: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
            params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
        }
    }
}
