package jetbrains.charisma.staticContent

import java.io.OutputStream

/**
 * One part of a page built by [staticContent]: writes its bytes for the content object of a request.
 */
fun interface ContentItem<T> {
    fun write(content: T, out: OutputStream)
}
