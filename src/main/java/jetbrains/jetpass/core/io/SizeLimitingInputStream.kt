/*
 * Wraps a byte stream and counts each byte as it is read, throwing the supplied exception once the
 * count passes the limit.
 */
package jetbrains.jetpass.core.io

import java.io.InputStream

class SizeLimitingInputStream(
    private val originalStream: InputStream,
    private val sizeLimit: Long = DEFAULT_SIZE_LIMIT,
    private val getException: () -> Exception,
) : InputStream() {

    companion object {
        var DEFAULT_SIZE_LIMIT: Long = 1048576
    }

    private var runningSize = 0L

    /**
     * With a limit of 3, the fourth byte throws; end of stream (-1) is not counted.
     */
    override fun read(): Int = originalStream.read().also {
        if (it != -1) {
            runningSize++
            if (runningSize > sizeLimit) throw getException()
        }
    }

    override fun close() = originalStream.close()
}
