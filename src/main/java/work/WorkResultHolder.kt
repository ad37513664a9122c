/*
 * A WorkerBase subclass whose result is a DownloadFailure created with each instance.
 */
package work

import app.messaging.support.DownloadFailure

class WorkResultHolder : WorkerBase() {
    val result = DownloadFailure()
}
