// Stand-in written for this program: an immutable run of bytes, ordered as unsigned bytes.
package jetbrains.exodus

class ByteIterable(bytes: ByteArray) : Comparable<ByteIterable> {
    private val bytes: ByteArray = bytes.copyOf()

    val length: Int get() = bytes.size

    fun toByteArray(): ByteArray = bytes.copyOf()

    override fun compareTo(other: ByteIterable): Int = java.util.Arrays.compareUnsigned(bytes, other.bytes)

    override fun equals(other: Any?): Boolean = other is ByteIterable && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()
}
