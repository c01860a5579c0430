// Stand-in written for this program: bitwise operations on int masks.
package jetbrains.exodus.util

object ByteUtil {
    @JvmStatic
    fun or(a: Int, b: Int): Int = a or b

    @JvmStatic
    fun and(a: Int, b: Int): Int = a and b

    @JvmStatic
    fun xor(a: Int, b: Int): Int = a xor b

    @JvmStatic
    fun shiftLeft(a: Int, bits: Int): Int = a shl bits
}
