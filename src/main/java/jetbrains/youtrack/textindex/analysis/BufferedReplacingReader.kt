package jetbrains.youtrack.textindex.analysis

import java.io.Reader

/**
 * Reads the text of the wrapped reader in blocks of [BUFFER_SIZE] characters, so that the
 * replacements of the wrapped reader see whole blocks rather than the small pieces the tokenizer
 * asks for.
 */
class BufferedReplacingReader(private val input: Reader) : Reader() {

    private val buffer = CharArray(BUFFER_SIZE)
    private var position = 0
    private var length = 0

    override fun read(cbuf: CharArray, off: Int, len: Int): Int {
        if (len == 0) return 0
        if (position >= length) {
            length = input.read(buffer, 0, BUFFER_SIZE)
            position = 0
            if (length <= 0) {
                length = 0
                return -1
            }
        }
        val count = minOf(len, length - position)
        System.arraycopy(buffer, position, cbuf, off, count)
        position += count
        return count
    }

    override fun close() {
        input.close()
    }

    companion object {
        const val BUFFER_SIZE = 8192
    }
}
