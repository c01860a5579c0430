package jetbrains.charisma.staticContent

import java.io.ByteArrayOutputStream

import javax.servlet.AsyncContext
import javax.servlet.ServletOutputStream
import javax.servlet.WriteListener

import jetbrains.youtrack.webapp.servlets.AsyncByteWriteListener

/**
 * Writes the parts of a page in order, for this content object (a subclass that holds the request's values),
 * as the stream becomes ready, and completes the async context at the end.
 */
open class StaticContentWriter<T>(async: AsyncContext, out: ServletOutputStream, contents: Array<ContentItem<T>>) : WriteListener {
    @Suppress("UNCHECKED_CAST")
    private val writer by lazy {
        val bytes = ByteArrayOutputStream()
        contents.forEach { it.write(this as T, bytes) }
        AsyncByteWriteListener(async, out, bytes.toByteArray())
    }

    override fun onWritePossible() = writer.onWritePossible()

    override fun onError(t: Throwable) = writer.onError(t)
}
