package jetbrains.youtrack.webapp.servlets

import javax.servlet.AsyncContext
import javax.servlet.ServletOutputStream
import javax.servlet.WriteListener

import mu.KLogging

/**
 * Writes the content to the stream whenever the stream is ready and completes the async context
 * once all of it is written or writing failed.
 */
class AsyncByteWriteListener(private val context: AsyncContext, private val stream: ServletOutputStream, private val content: ByteArray) : WriteListener {
    private var written = 0

    override fun onWritePossible() {
        while (stream.isReady) {
            if (written >= content.size) {
                context.complete()
                return
            }
            val length = minOf(8192, content.size - written)
            stream.write(content, written, length)
            written += length
        }
    }

    override fun onError(t: Throwable) {
        logger.warn("Failed to write response", t)
        context.complete()
    }

    companion object : KLogging()
}
