/*
 * Builds the Retrofit client for FileDownloadApi and turns a downloaded body into a flow of
 * download states on the IO dispatcher.
 */
package studios.slumber.common.media

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Creates the [FileDownloadApi] client.
 */
fun createDownloadServiceClient(): FileDownloadApi {
    // The logging interceptor is set to NONE, so nothing from the request or body is logged.
    val client = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
        .build()
    // Retrofit refuses to build without a base URL, and that URL must end in a slash.
    return Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(client)
        .build()
        .create(FileDownloadApi::class.java)
}

/**
 * Saves this body to [destination], streaming the download state as a [Flow].
 */
@Suppress("BlockingMethodInNonBlockingContext")
fun ResponseBody.saveFile(destination: Uri): Flow<DownloadState> = flow<DownloadState> {
    // flowOn moves the blocking copy to IO. distinctUntilChanged drops repeats, for example many
    // 8192-byte chunks of a large file that all round to 3 percent.
    this.downloadFile(this@saveFile, destination)
}.flowOn(Dispatchers.IO).distinctUntilChanged()
