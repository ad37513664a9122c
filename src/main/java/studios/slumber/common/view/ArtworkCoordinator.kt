/*
 * Loads artwork through Glide into an ImageView or a CustomTarget, from local sources (asset,
 * file, bitmap, resource id, drawable) or a remote URL. executeLoadArtwork tries
 * makeRequestBuilderFromLocalSource first, and only when that returns null does it build a remote
 * request with makeDownloadFromUrlRequestBuilder. That remote request can carry an optional
 * thumbnail and error fallback, and for optimized sources it signs a proxy URL sized by
 * loadImageSize. Results reach the caller through ArtworkListener, tagged Main, Thumbnail or
 * Fallback, from RequestListeners that return false so Glide still updates the target. Missing
 * ArtworkConfig values throw, and executeLoadArtwork turns such synchronous throws into a logged
 * error plus onFail(Main).
 */
package studios.slumber.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.io.File
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import studios.slumber.common.Logger
import studios.slumber.common.extensions.fileExists
import studios.slumber.common.extensions.getDisplayDimension
import studios.slumber.common.extensions.heightForCalculations
import studios.slumber.common.extensions.isAssetsResource
import studios.slumber.common.extensions.widthForCalculations
import studios.slumber.common.model.Dimension
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target

/**
 * Has no fields, so every method works only from its arguments, Glide and shared objects such as
 * ArtworkConfig and Logger.
 */
class ArtworkCoordinator {

    /**
     * Builds the signed proxy address for one image at one size, for example
     * "<proxy>/<signature>/rs:fit:300:200:0/g:ce/el:true/<base64 url>". It throws when the proxy
     * URL, salt or key is not set.
     */
    private fun encodeImageUrl(imageUrl: String, imageSize: Dimension): String {
        val imageProxyUrl = ArtworkConfig.imageProxyUrl
            ?: throw Exception("Invalid Artwork Config! No imageProxyUrl.")

        // Uses URL-safe Base64 with no padding or line breaks, so the result fits in a path
        // segment; for example "a" becomes "YQ" instead of "YQ==".
        val imageUrlBase64 = Base64.encodeToString(
            imageUrl.toByteArray(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        // The requested width and height go into the path, so one source URL at two sizes produces
        // two different addresses and two signatures.
        val path = "/rs:fit:${imageSize.width}:${imageSize.height}:0/g:ce/el:true/$imageUrlBase64"

        // The signed message is the salt bytes followed by the path bytes, in that order. Changing
        // the order or the path after signing gives a different digest.
        val rawSignature = ArtworkConfig.imageProxySalt?.toByteArray()?.plus(path.toByteArray())
            ?: throw Exception("Invalid Artwork Config! No imageProxySalt.")
        val key = ArtworkConfig.imageProxyKey?.toByteArray()
            ?: throw Exception("Invalid Artwork Config! No imageProxyKey.")

        // Keys an HMAC-SHA256 Mac with the raw UTF-8 bytes of imageProxyKey. The key bytes are
        // used as they are and are not decoded.
        val sha256HMAC = Mac.getInstance("HmacSHA256").apply {
            init(SecretKeySpec(key, algorithm))
        }
        // The 32-byte digest becomes 43 unpadded URL-safe Base64 characters.
        val signature = Base64.encodeToString(
            sha256HMAC.doFinal(rawSignature),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )

        // path already begins with "/", so the signature and the path join with no extra
        // separator.
        return "$imageProxyUrl/$signature$path"
    }

    /**
     * Picks the pixel size that the proxy is asked to fit the image to. Any failure throws, and
     * the caller's catch turns it into onFail(Main).
     */
    private fun loadImageSize(
        imageSizeType: ArtworkSizeType, artworkSource: ArtworkSource.Remote.Optimized,
        targetView: View?, context: Context
    ): Dimension {
        val size: Dimension
        when (imageSizeType) {
            ArtworkSizeType.SCREEN -> {
                val dpSize = context.getDisplayDimension()
                // Only a size where both sides are zero is rejected; a 0 by 800 size passes
                // through unchanged.
                if (dpSize.width == 0 && dpSize.height == 0) {
                    throw Exception("Invalid Artwork Config! Failed to to get Screen size.")
                } else size = Dimension(dpSize.width, dpSize.height)
            }
            // Precedence is the source's own imageSize, then ArtworkConfig.defaultImageSize, then
            // an exception.
            ArtworkSizeType.FIXED_SIZE -> size = artworkSource.imageSize
                ?: ArtworkConfig.defaultImageSize
                ?: throw Exception("Invalid Artwork Config! imageSize not set.")
            ArtworkSizeType.VIEW -> {
                // CustomTarget loads pass no view, so VIEW sizing always ends here for them.
                if (targetView == null) throw Exception("Invalid Artwork Config! No targetView while using ArtworkSizeType.VIEW.")
                size = Dimension(targetView.widthForCalculations(), targetView.heightForCalculations())

                if (size.width == 0 && size.height == 0) {
                    throw Exception("Invalid Artwork Config! Failed to get View size.")
                }
            }
        }

        return size
    }

    /**
     * A CustomTarget has no view, so it gets no animation, placeholder, thumbnail or fallback.
     * VIEW sizing would throw for it.
     */
    fun loadArtwork(
        source: ArtworkSource, context: Context, target: CustomTarget<Drawable>,
        artworkListener: ArtworkListener? = null
    ) {
        // Any exception, including the VIEW-sizing one, is caught in executeLoadArtwork and
        // reported to artworkListener as onFail(Main).
        executeLoadArtwork(source, context, null, target, false, artworkListener = artworkListener)
    }

    /**
     * The view supplies the Context and can also drive VIEW sizing for optimized remote sources.
     */
    fun loadArtwork(
        source: ArtworkSource, targetView: ImageView, shouldAnimate: Boolean,
        placeholder: Drawable? = null, thumbnail: ArtworkSource? = null, fallback: ArtworkSource? = null,
        artworkListener: ArtworkListener? = null
    ) {
        executeLoadArtwork(
            source, targetView.context, targetView, null, shouldAnimate,
            placeholder, thumbnail, fallback, artworkListener
        )
    }

    // Note that a single Glide request can only load resource to one target. Meaning that if
    // two targets need to load same artwork, two different requests with different target must be made!
    private fun executeLoadArtwork(
        source: ArtworkSource, context: Context, targetView: ImageView?,
        target: CustomTarget<Drawable>?, shouldAnimate: Boolean, placeholder: Drawable? = null, thumbnail: ArtworkSource? = null,
        fallback: ArtworkSource? = null, artworkListener: ArtworkListener? = null
    ) {
        // Catches only exceptions thrown while building requests. Download and decode errors come
        // later through the RequestListener callbacks.
        try {
            if (targetView == null && target == null)
                throw Exception("Invalid Parameters! No targetView or target found!")

            // Used only for local sources. It logs the first root cause of a failure and forwards
            // the result as Main.
            val localListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    (e?.rootCauses?.firstOrNull() as? Throwable)?.let { Logger.logError(it, null) }
                    artworkListener?.onFail(ArtworkSourceType.Main)
                    // Returning false lets Glide carry on with its normal error handling for the
                    // target; returning true would stop it.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    artworkListener?.onSuccess(ArtworkSourceType.Main, resource)
                    return false
                }
            }

            // Clears the previous image right away, so it does not stay visible if setup throws
            // before a request reaches the view.
            targetView?.setImageDrawable(null)
            val localRequestBuilder =
                makeRequestBuilderFromLocalSource(context, placeholder, shouldAnimate, source, localListener)
            // A non-null builder means the source was local. The remote path is skipped, and no
            // thumbnail or fallback is applied to local sources.
            if (localRequestBuilder != null) {
                targetView?.let { localRequestBuilder.into(it) }
                target?.let { localRequestBuilder.into(it) }
                return
            }

            // Code reaching here means that source isn't local and thus must need deal with remote url

            if (source !is ArtworkSource.Remote) throw Exception("Invalid Artwork Source!")

            // Like localListener, but on success it also hands an existing v1localPath file to
            // ArtworkCleaner, because the remote image now replaces it.
            val remoteListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    (e?.rootCauses?.firstOrNull() as? Throwable)?.let { Logger.logError(it, null) }
                    artworkListener?.onFail(ArtworkSourceType.Main)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    // Remote artwork is successfully loaded, clean up temporary artwork if necessary.
                    if (source.v1localPath?.fileExists() == true) {
                        // The safe call repeats the null check because v1localPath is read again
                        // from the source.
                        source.v1localPath?.let { ArtworkCleaner(context).addFile(it) }
                    }
                    artworkListener?.onSuccess(ArtworkSourceType.Main, resource)
                    return false
                }
            }

            // As explained above, must separate targetView and target requests!
            targetView?.let {
                // Each target gets its own freshly built request, because one Glide request can be
                // put into only one target.
                makeDownloadFromUrlRequestBuilder(
                    thumbnail, fallback, placeholder, context, artworkListener, shouldAnimate,
                    this, targetView, source, false, remoteListener
                ).into(it)
            }
            target?.let {
                // targetView is null on this branch, so optimized sources with VIEW sizing throw
                // here.
                makeDownloadFromUrlRequestBuilder(
                    thumbnail, fallback, placeholder, context, artworkListener, shouldAnimate,
                    this, targetView, source, false, remoteListener
                ).into(it)
            }
        } catch (e: Exception) {
            // Wraps the message and the source description around the original exception, so the
            // logged error keeps the cause chain.
            val throwable = Throwable("ArtworkError Description: ${e.message}. Artwork: $source", e)
            Logger.logError(throwable, context)
            Log.e("Artwork", "loadArtwork:$source:${e.message}")
            artworkListener?.onFail(ArtworkSourceType.Main)
        }
    }

    /**
     * Returns a configured builder for every local ArtworkSource subtype and null for Remote. The
     * caller uses that null to choose the remote path.
     */
    private fun makeRequestBuilderFromLocalSource(
        context: Context, placeholder: Drawable? = null, shouldAnimate: Boolean,
        source: ArtworkSource, listener: RequestListener<Drawable>
    ): RequestBuilder<Drawable>? {
        val requestBuilder = when (source) {
            is ArtworkSource.LocalAsset -> Glide
                .with(context).load(Uri.parse("file:///android_asset/${source.path}"))
            is ArtworkSource.LocalFile -> Glide.with(context).load(File(source.path))
            is ArtworkSource.Bitmap -> Glide.with(context).load(source.bitmap)
            is ArtworkSource.ResourceId -> Glide.with(context).load(source.drawableId)
            is ArtworkSource.Drawable -> Glide.with(context).load(source.drawable)
            is ArtworkSource.Remote -> null
        }

        // Int.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image loads at full size. RESOURCE
        // caches the decoded result rather than the source bytes.
        requestBuilder?.let {
            return addAnimationIfNecessary(shouldAnimate, it)
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholder)
                .listener(listener)
        }

        return null
    }

    /**
     * Builds the remote request. With isSubRequest false it adds a thumbnail and a fallback. Those
     * nested builds pass true, so recursion stops one level down.
     */
    private fun makeDownloadFromUrlRequestBuilder(
        thumbnail: ArtworkSource? = null, fallback: ArtworkSource? = null, placeholder: Drawable? = null,
        context: Context, artworkListener: ArtworkListener? = null, shouldAnimate: Boolean,
        artworkCoordinator: ArtworkCoordinator, targetView: ImageView?, source: ArtworkSource,
        isSubRequest: Boolean, requestListener: RequestListener<Drawable>
    ): RequestBuilder<Drawable> {
        // Throws ClassCastException for non-remote sources. The nested calls pass a source only
        // after the local builder has returned null for it, so it is always Remote there.
        val remoteSource = source as ArtworkSource.Remote

        // Optional thumbnail, shows when placeholder is replaced by thumbnail.
        val thumbnailRequestBuilder: RequestBuilder<Drawable>? = if (!isSubRequest) {
            // Implement RequestListener to notify client when thumbnail is loaded or fails
            val thumbnailListener = object : RequestListener<Drawable> {
                // Thumbnail and fallback failures are reported under their own types, and a Main
                // result is still expected from the main request.
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    (e?.rootCauses?.firstOrNull() as? Throwable)?.let { Logger.logError(it, null) }
                    artworkListener?.onFail(ArtworkSourceType.Thumbnail)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    artworkListener?.onSuccess(ArtworkSourceType.Thumbnail, resource)
                    return false
                }
            }

            // Thumbnail always tries to load from the file system first
            val thumbnailFile = remoteSource.v1localPath?.let {
                // A v1localPath that is set but whose file is missing gives null here, so the next
                // line can try the thumbnail argument instead.
                if (it.fileExists())
                    makeRequestBuilderFromLocalSource(
                        context, placeholder, shouldAnimate,
                        ArtworkSource.LocalFile(it), thumbnailListener
                    )
                else null
            }

            // Order of choice: the existing v1 local file, then a local thumbnail source, then a
            // remote thumbnail request. With no v1 file and no thumbnail the result is null.
            val thumbnailResource = thumbnailFile ?: thumbnail?.let { thumbnailSource ->
                makeRequestBuilderFromLocalSource(
                    context, placeholder, shouldAnimate,
                    thumbnailSource, thumbnailListener
                ) ?: artworkCoordinator.makeDownloadFromUrlRequestBuilder(
                    thumbnail, fallback, placeholder, context, artworkListener,
                    shouldAnimate, artworkCoordinator, targetView, thumbnailSource,
                    true, thumbnailListener
                )
            }

            thumbnailResource
        } else null

        // Optional fallback artwork, when glide fails to download and/or decode artwork, show fall back artwork.
        val errorRequestBuilder: RequestBuilder<Drawable>? = if (!isSubRequest) fallback?.let { fallbackSource ->
            // Implement RequestListener to notify client when fallback is loaded or fails
            val fallbackListener = object : RequestListener<Drawable> {
                // Fires only after the main request has failed, because Glide starts the error
                // builder only in that case.
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    (e?.rootCauses?.firstOrNull() as? Throwable)?.let { Logger.logError(it, null) }
                    artworkListener?.onFail(ArtworkSourceType.Fallback)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    artworkListener?.onSuccess(ArtworkSourceType.Fallback, resource)
                    return false
                }
            }

            // A local fallback is loaded directly. A remote fallback builds a nested request with
            // its own sizing and signing.
            makeRequestBuilderFromLocalSource(
                context, placeholder, shouldAnimate, fallbackSource, fallbackListener)
                ?: artworkCoordinator.makeDownloadFromUrlRequestBuilder(thumbnail, fallback, placeholder, context,
                    artworkListener, shouldAnimate, artworkCoordinator, targetView, fallbackSource,
                    true, fallbackListener)
        } else null

        // Logs the chosen thumbnail and fallback builders, which may be null when absent.
        Log.i("Artwork", "After decide thumbnail and errorRequestBuilder: Thumbnail: $thumbnailRequestBuilder " +
                "Fallback: $errorRequestBuilder, placeholder: $placeholder")

        // Optimized sources go through the signed proxy with an Authorization header. Original
        // sources load the URL as given, with no extra headers.
        val glideUrl = when (remoteSource) {
            is ArtworkSource.Remote.Optimized -> {
                // A per-source sizing mode overrides the configured default.
                val imageSizeType = remoteSource.imageSizeType ?: ArtworkConfig.defaultImageSizeType
                val imageSize = loadImageSize(imageSizeType, remoteSource, targetView, context)
                val imageUrl = artworkCoordinator.encodeImageUrl(remoteSource.url, imageSize)
                val headersBuilder = LazyHeaders.Builder()
                // A missing imageProxyHttpAuth throws, so optimized loads cannot run without it.
                headersBuilder.addHeader("Authorization", ArtworkConfig.imageProxyHttpAuth
                    ?: throw Exception("Invalid Artwork Config! imageProxyHttpAuth not set."))

                GlideUrl(imageUrl, headersBuilder.build())
            }
            is ArtworkSource.Remote.Original -> GlideUrl(remoteSource.url)
        }
        glideUrl.toStringUrl()

        // DATA caches the downloaded bytes rather than the decoded image. A null thumbnail or
        // error builder adds nothing to the request.
        return addAnimationIfNecessary(
            shouldAnimate,
            Glide.with(context)
                .load(glideUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .placeholder(placeholder)
                .thumbnail(thumbnailRequestBuilder)
                .error(errorRequestBuilder)
                .listener(requestListener)
        )
    }

    /**
     * Adds a cross-fade transition only when asked to; otherwise the builder is returned
     * unchanged.
     */
    private fun addAnimationIfNecessary(
        shouldAnimate: Boolean,
        requestBuilder: RequestBuilder<Drawable>
    ): RequestBuilder<Drawable> {
        if (shouldAnimate) {
            val options = DrawableTransitionOptions.withCrossFade()
            return requestBuilder.transition(options)
        }
        return requestBuilder
    }

    /**
     * Decodes synchronously on the calling thread and returns null for an unsupported type or a
     * failed decode. Exceptions are logged and also end in null.
     */
    fun loadBitmapFromLocalSource(source: Any?, context: Context): Bitmap? {
        return try {
            val artworkBitmap = when {
                // An Int is treated as a drawable resource id. BitmapFactory returns null if the
                // resource cannot be decoded.
                source is Int -> BitmapFactory.decodeResource(context.resources, source)
                // A string is tried as a filesystem path before it is tried as an asset path, so a
                // path that exists in both places loads the file.
                source is String && source.fileExists() -> BitmapFactory.decodeFile(source, null)
                // use closes the asset stream even when decoding throws.
                source is String && source.isAssetsResource(context) ->
                    context.resources?.assets?.open(source)?.use { BitmapFactory.decodeStream(it, null, null) }
                else -> null
            }
            artworkBitmap
        } catch (e: Exception) {
            // Logged without a Context, as a new exception that carries only the message of the
            // original error.
            Logger.logError(Exception("Failed to load local bitmap! Source: $source Error: ${e.message}"), null)
            null
        }
    }
}
