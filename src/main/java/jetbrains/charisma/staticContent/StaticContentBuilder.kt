package jetbrains.charisma.staticContent

import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * Collects the parts of a page: fixed text ([str]) and parts read from each request's content object ([dyn], [inp]).
 */
class StaticContentBuilder<T> {
    internal val items = ArrayList<ContentItem<T>>()

    fun str(text: String) {
        val bytes = text.toByteArray(StandardCharsets.UTF_8)
        items.add(ContentItem { _, out -> out.write(bytes) })
    }

    fun dyn(text: T.() -> String) {
        items.add(ContentItem { content, out -> out.write(content.text().toByteArray(StandardCharsets.UTF_8)) })
    }

    fun inp(input: T.() -> InputStream) {
        items.add(ContentItem { content, out -> content.input().use { it.copyTo(out) } })
    }
}

fun <T> staticContent(build: (StaticContentBuilder<T>) -> Unit): Array<ContentItem<T>> =
    StaticContentBuilder<T>().also(build).items.toTypedArray()
