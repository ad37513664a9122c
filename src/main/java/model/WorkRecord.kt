package model

/** WorkManager's work-info row of a work spec. */
typealias WorkRecord = androidx.work.impl.model.WorkSpec.WorkInfoPojo

/** The backoff delay of the work, in ms. */
val WorkRecord.backoffDelay: Long get() = backoffDelayDuration

/** The run time set to override the computed one, in ms. */
val WorkRecord.nextScheduleOverride: Long get() = nextScheduleTimeOverride
