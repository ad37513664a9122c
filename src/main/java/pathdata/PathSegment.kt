package pathdata

import android.graphics.Path
import androidx.core.graphics.PathParser

/** One command of SVG path data: its letter and its numbers. */
class PathSegment(val type: Char, val params: FloatArray) {

    constructor(other: PathSegment) : this(other.type, other.params.copyOf())

    companion object {
        /** Adds the segments to [path] (drawn by androidx.core's PathParser). */
        @JvmStatic
        fun drawSegments(nodes: Array<PathSegment>, path: Path) {
            val pathData = nodes.joinToString(" ") { node -> node.type + node.params.joinToString(",") }
            path.addPath(PathParser.createPathFromPathData(pathData))
        }
    }
}
