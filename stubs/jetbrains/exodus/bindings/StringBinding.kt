// Stand-in written for this program: a string as its UTF-8 bytes followed by a zero byte.
package jetbrains.exodus.bindings

import jetbrains.exodus.ByteIterable

object StringBinding {
    @JvmStatic
    fun stringToEntry(value: String): ByteIterable = ByteIterable(value.toByteArray(Charsets.UTF_8) + 0)
}
