/*
 * Wraps a Writer so each chunk written is rendered separately as markup with absolute links,
 * trimmed of trailing whitespace, and then passed on; flush and close delegate directly.
 */
package jetbrains.youtrack.notifications.model

import java.io.Writer

import jetbrains.charisma.service.markupRenderFactory
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.toXd

class WikiWriterDecorator(private var decoracted: Writer, private val contextIssue: Entity?, private val usesMarkdown: Boolean?): Writer() {
    override fun write(buffer: CharArray, off: Int, len: Int) {
        val rawContent = String(buffer, off, len)
        // An explicit setting wins; otherwise the context issue's flag is used, and with no issue
        // markdown is assumed.
        val usesMarkdown = usesMarkdown ?: (contextIssue?.toXd<XdIssue>()?.usesMarkdown ?: true)
        val renderedContent = markupRenderFactory.createBuilder().absoluteLinks().markdown(usesMarkdown).contextIssue(contextIssue?.toXd()).render(rawContent)
        val resultContent = renderedContent.trimEnd(*" \n\r\t".toCharArray())
        decoracted.write(resultContent)
    }

    override fun flush() {
        decoracted.flush()
    }

    override fun close() {
        decoracted.close()
    }
}
