/*
 * Wraps a character reader, adds each read's character count to a running total, and throws once
 * the total exceeds maxSize.
 */
package jetbrains.jetpass.core.io

import java.io.Reader

class SizeLimitingReader(
    private val source: Reader,
    private val maxSize: Long,
    private val getException: () -> Exception,
) : Reader() {

    private var runningSize = 0L

    override fun close() {
        source.close()
    }

    /**
     * With maxSize 10, reads of 8 then 5 throw on the second read, after cbuf has already been
     * filled.
     */
    override fun read(cbuf: CharArray?, off: Int, len: Int) = source.read(cbuf, off, len).also {
        if (it != -1) {
            runningSize += it
            if (runningSize > maxSize) throw getException()
        }
    }
}
