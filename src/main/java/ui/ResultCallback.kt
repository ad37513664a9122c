package ui

/** Play services' callback for an API call result. */
typealias ResultCallback = com.google.android.gms.common.api.ResultCallback<com.google.android.gms.common.api.Result>
