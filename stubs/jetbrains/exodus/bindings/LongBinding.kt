// Stand-in written for this program: a long as 8 big-endian bytes with the sign bit flipped, so
// that the byte order of entries is the numeric order.
package jetbrains.exodus.bindings

import jetbrains.exodus.ByteIterable

object LongBinding {
    @JvmStatic
    fun longToEntry(value: Long): ByteIterable {
        val v = value xor Long.MIN_VALUE
        return ByteIterable(ByteArray(8) { i -> (v ushr (56 - 8 * i)).toByte() })
    }

    @JvmStatic
    fun entryToLong(entry: ByteIterable): Long {
        val bytes = entry.toByteArray()
        require(bytes.size == 8) { "Not a long entry: ${bytes.size} bytes" }
        var v = 0L
        for (b in bytes) v = (v shl 8) or (b.toLong() and 0xff)
        return v xor Long.MIN_VALUE
    }
}
