package com.google.common.util.concurrent

import android.content.Context

/** The app's context under the name much of the app code reads it by (same as PathDataUtils.getAppContext). */
object g0_2 {
    @JvmStatic
    fun a(): Context = PathDataUtils.getAppContext()
}
