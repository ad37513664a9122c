/*
 * Routes two kinds of callback through one object whose meaning depends on what target holds:
 * profile-installer results are logged on failure and passed as a result code to a receiver, while
 * a finished task counts down a latch.
 */
package app.adapter

import android.app.Dialog
import android.util.Log

import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task


/**
 * The methods cast target without checking, so the target must match the callback in use or a
 * ClassCastException is thrown.
 */
class ServiceAdapter(
    var target: Any?, val kind: Int
) : OnCompleteListener<Any?>, ProfileInstaller.DiagnosticsCallback {

    constructor(kind: Int) : this(null, kind)
    /**
     * Kind 26 wraps a dialog and 29 a fresh ProxyHolder.
     */
    constructor(dialog: Dialog) : this(dialog, 26)

    override fun onDiagnosticReceived(code: Int, data: Any?) {}

    override fun onResultReceived(code: Int, data: Any?) {
        val message = when(code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only these three codes log, and they cast data to a nullable Throwable, so null is
        // accepted but any other object would throw.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * The latch is released whether the task succeeded, failed or was cancelled.
     */
    override fun onComplete(task: Task<Any?>) {
        val countdownLatch = target as java.util.concurrent.CountDownLatch
        countdownLatch.countDown()
    }
}
