package results

/** Play services' API call result. */
typealias TaskResult = com.google.android.gms.common.api.Result
