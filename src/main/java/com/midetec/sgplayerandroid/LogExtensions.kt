/*
 * Reports a plain message as an error by wrapping it in an Exception and sending it to both
 * Bugsnag and Firebase Crashlytics.
 */
package com.midetec.sgplayerandroid

import com.bugsnag.android.Bugsnag
import com.google.firebase.crashlytics.FirebaseCrashlytics

//region Logging

fun String.logAsError() {
    val exception = Exception(this)
    Bugsnag.notify(exception)
    FirebaseCrashlytics.getInstance().recordException(exception)
}

/**
 * Without this name, the JVM would see two static methods with the same signature as the extension
 * function, and they would clash.
 */
@JvmName("logMessageAsError")
fun logAsError(message: String) = message.logAsError()

//endregion
