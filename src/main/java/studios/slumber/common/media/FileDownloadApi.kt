package studios.slumber.common.media

import okhttp3.ResponseBody
import wo.GET
import wo.Header
import wo.Streaming
import wo.Url

interface FileDownloadApi {
    /**
     * The second overload below sends no x-api-key header at all.
     */
    @Streaming
    @GET
    suspend fun download(
        @Url url: String,
        @Header("x-api-key") apiKey: String?,
    ): ResponseBody?

    @Streaming
    @GET
    suspend fun download(
        @Url url: String,
    ): ResponseBody?
}
