/*
 * Lets a StringWriter fail fast when output grows too large or takes too long to produce. Each
 * write first adds its length to a running count and checks the elapsed time since construction.
 * It throws TemplateRenderTimedOutException before writing the offending chunk. The checks run
 * only inside write calls, so work that never writes is not interrupted.
 */
package jetbrains.youtrack.notifications.util

import java.io.StringWriter
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import jetbrains.youtrack.notifications.main.TemplateRenderTimedOutException
import mu.KLogging

open class TimeAndSizeLimitedStringWriter : StringWriter() {
    private val size: AtomicInteger = AtomicInteger(0)
    /**
     * The clock starts when the writer is created, so the writer should be created right before
     * rendering.
     */
    private val creationTime = System.currentTimeMillis()

    override fun write(c: Int) {
        assertSizeAndTimeout(1)
        super.write(c)
    }

    override fun write(cbuf: CharArray?, off: Int, len: Int) {
        assertSizeAndTimeout(len)
        super.write(cbuf, off, len)
    }

    override fun write(str: String) {
        assertSizeAndTimeout(str.length)
        super.write(str)
    }

    override fun write(str: String?, off: Int, len: Int) {
        assertSizeAndTimeout(len)
        super.write(str, off, len)
    }

    // A limit of 0 disables the corresponding check
    private fun assertSizeAndTimeout(delta: Int) {
        // Short-circuiting means that with a size limit of 0 nothing is counted. With the default
        // of 1048576, the write that pushes the total past it is rejected, but its length stays
        // counted.
        if (MAX_RENDERED_NOTIFICATION_SIZE != 0 && size.addAndGet(delta) > MAX_RENDERED_NOTIFICATION_SIZE) {
            val error = TemplateRenderTimedOutException("Maximum notification size limit exceeded. Check your notification templates for loops and recursive inclusion")
            logger.error (error) { "Failed to render template" }
            throw error
        } else if (MAX_NOTIFICATION_RENDER_TIME != 0 && System.currentTimeMillis() - creationTime > MAX_NOTIFICATION_RENDER_TIME) {
            val error = TemplateRenderTimedOutException("Maximum notification render time limit exceeded. Check your notification templates for loops and recursive inclusion")
            logger.error (error) { "Timed out rendering template" }
            throw error
        }
    }

    companion object : KLogging() {
        val MAX_RENDERED_NOTIFICATION_SIZE: Int = Integer.getInteger("jetbrains.youtrack.notification.max_notification_size", 1024 * 1024)

        /**
         * Both limits are read from system properties once, when the class loads. The default here
         * is 60000 ms.
         */
        val MAX_NOTIFICATION_RENDER_TIME: Int = Integer.getInteger("jetbrains.youtrack.notification.max_notification_render_time", TimeUnit.MINUTES.toMillis(1L).toInt())
    }
}
