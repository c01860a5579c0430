// Stand-in written for this program: a growing list of primitive longs.
package jetbrains.exodus.core.dataStructures

class LongArrayList {
    private var data = LongArray(16)
    private var size = 0

    fun size(): Int = size

    fun add(value: Long) {
        if (size == data.size) data = data.copyOf(size * 2)
        data[size++] = value
    }

    operator fun get(index: Int): Long {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Index $index, size $size")
        return data[index]
    }
}
