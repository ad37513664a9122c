package workspec

/** WorkManager's id of a work generation. */
typealias WorkRecord = androidx.work.impl.model.WorkGenerationalId
