package uploads

import com.google.android.datatransport.runtime.TransportRuntime

/** datatransport's transport context. */
typealias UploadContext = com.google.android.datatransport.runtime.TransportContext

/** Uploads the events queued for a transport context, through datatransport's runtime. */
class UploadRuntime private constructor() {
    val uploader: Uploader = Uploader()

    class Uploader {
        fun upload(context: UploadContext, attemptNumber: Int) {
            TransportRuntime.getInstance().uploader.upload(context, attemptNumber) {}
        }
    }

    companion object {
        private val instance = UploadRuntime()

        @JvmStatic
        fun getInstance(): UploadRuntime = instance
    }
}
