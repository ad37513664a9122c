package math

/** Int arithmetic that throws ArithmeticException on overflow. */
object IntMath {
    @JvmStatic
    fun multiplyExact(a: Int, b: Int): Int = Math.multiplyExact(a, b)
}
