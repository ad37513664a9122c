package com.midetec.sgplayerandroid

import com.bugsnag.android.i_2
import reporting.ExceptionRecorder

//region Logging

fun String.logAsError() {
    // One exception instance goes to both reporters; its stack trace starts inside logAsError.
    val exception = Exception(this)
    i_2.d().e(exception, null)
    ExceptionRecorder.getInstance().report(exception)
}

//endregion
