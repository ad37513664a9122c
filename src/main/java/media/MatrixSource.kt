package media

import android.graphics.Matrix

/** Source of the 3x3 transformation matrix that MiscUtils.toGlMatrix expands for OpenGL. */
interface MatrixSource {
    fun matrix(): Matrix
}
