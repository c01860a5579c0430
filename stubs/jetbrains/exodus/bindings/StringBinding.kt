// Stand-in written for this program: a string as its UTF-8 bytes followed by a zero byte.
package jetbrains.exodus.bindings

import jetbrains.exodus.ByteIterable

object StringBinding {
    @JvmStatic
    fun stringToEntry(value: String): ByteIterable = ByteIterable(value.toByteArray(Charsets.UTF_8) + 0)

    /** The string of an entry made by stringToEntry. */
    @JvmStatic
    fun entryToString(entry: ByteIterable): String {
        val bytes = entry.toByteArray()
        val end = if (bytes.isNotEmpty() && bytes[bytes.size - 1] == 0.toByte()) bytes.size - 1 else bytes.size
        return String(bytes, 0, end, Charsets.UTF_8)
    }
}
