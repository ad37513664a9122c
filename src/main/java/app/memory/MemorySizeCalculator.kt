/*
 * Holds four Ints whose meaning depends on kind. The positional constructors only store them,
 * while the MemorySizeOptions constructor computes image-cache budgets. For kind 5, extra is the
 * array pool size, length the bitmap pool size and index the memory cache size. toString renders
 * kind 6 as an operation name with length and extra, and kind 7 as a triple.
 */
package app.memory

import android.text.format.Formatter
import android.util.DisplayMetrics
import android.util.Log
import app.builders.StringBuilders
import app.fields.FieldSpan
import app.forms.FormField
import app.imagecache.MemorySizeOptions

class MemorySizeCalculator() {
    constructor(kind: Int) : this() {
        this.kind = kind
    }

    constructor(index: Int, length: Int, extra: Int, kind: Int) : this() {
        this.kind = kind
        this.index = index
        this.length = length
        this.extra = extra
    }

    /**
     * A FieldSpan gives kind 3, and the FormField form fixes extra at 1.
     */
    constructor(field: FieldSpan, extra: Int) : this(field.index, field.length, extra, 3)

    constructor(field: FormField) : this(field, 1)

    constructor(options: MemorySizeOptions) : this() {
        this.kind = 5
        val context = options.context
        val memoryCacheScreens = options.memoryCacheScreens
        val activityManager = options.activityManager
        // The array pool gets 2 MiB on low-RAM devices and 4 MiB otherwise. The overall cap is 33%
        // or 40% of the memory class in bytes, for example 256 MB × 0.4 ≈ 107374182.
        val arrayPoolSize = if (activityManager.isLowRamDevice) 2097152 else 4194304
        extra = arrayPoolSize
        val maxSize = Math.round(activityManager.memoryClass * 1048576 * (if (activityManager.isLowRamDevice) 0.33f else 0.4f))
        val displayMetrics = options.screenDimensions.displayMetrics as DisplayMetrics
        // Bytes for one full screen at 4 bytes per pixel; 1080×1920 gives 8294400.
        val screenSize = (displayMetrics.widthPixels * displayMetrics.heightPixels * 4).toFloat()
        val targetMemoryCacheSize = Math.round(screenSize * memoryCacheScreens)
        val targetBitmapPoolSize = Math.round(screenSize * 2.0f)
        val availableSize = maxSize - arrayPoolSize

        // With that screen and 2 cache screens, pool and cache each want 16588800, and 33177600
        // fits under the cap. If availableSize were 20000000, part = 5000000, giving a 10000000
        // pool and a 10000000 cache, the same 2 : memoryCacheScreens ratio.
        if (targetBitmapPoolSize + targetMemoryCacheSize <= availableSize) {
            length = targetBitmapPoolSize
            index = targetMemoryCacheSize
        } else {
            // Split the available size between the bitmap pool and the memory cache.
            val part = availableSize / (memoryCacheScreens + 2.0f)
            length = Math.round(2.0f * part)
            index = Math.round(part * memoryCacheScreens)
        }
        if (Log.isLoggable("MemorySizeCalculator", 3)) {
            Formatter.formatFileSize(context, length.toLong())
            Formatter.formatFileSize(context, index.toLong())
            Formatter.formatFileSize(context, arrayPoolSize.toLong())
            Formatter.formatFileSize(context, maxSize.toLong())
            activityManager.memoryClass
            activityManager.isLowRamDevice
        }
    }

    var kind: Int = 0
    var index: Int = 0
    var length: Int = 0
    var extra: Int = 0

    override fun toString(): String {
        when (this.kind) {
            6 -> {
                val builder = StringBuilder()
                // Index 1 to 5 selects the operation name; any other index throws.
                val s = when (index) {
                    1 -> "DELETE"
                    2 -> "EQUAL"
                    3 -> "INSERT"
                    4 -> "REPLACE"
                    5 -> "KEEP"
                    else -> throw NullPointerException()
                }
                val prefix = builder.append(s).append("(").append(length).append(",")
                return StringBuilders.finish(extra, ")", prefix)
            }
            7 -> {
                val builder = StringBuilder("(").append(index).append(",").append(length).append(",")
                return StringBuilders.finish(extra, ")", builder)
            }
            else -> return super.toString()
        }
    }
}
