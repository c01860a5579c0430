/*
 * Creates an attachment from a stream for an issue or an article. Both kinds share one initializer
 * for name, extension, charset and type. Only the way the new attachment is linked to its owner
 * differs between the kinds.
 */
package jetbrains.youtrack.workflow.api

import java.io.InputStream
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.attachment.addAttachment as addIssueAttachment
import org.apache.commons.io.FilenameUtils

/**
 * Attaches a file of the given name, charset and type with the [content] to the issue or article.
 */
fun XdProjectDocument.addAttachment(content: InputStream, fileName: String, charset: String?, mimeType: String?): XdBaseAttachment {
    // The extension is the text after the last dot, so report.tar.gz gives gz and a name without a
    // dot gives an empty extension.
    val init: XdBaseAttachment.() -> Unit = {
        name = fileName
        extension = FilenameUtils.getExtension(fileName)
        this.charset = charset
        this.mimeType = mimeType
    }
    // Any other subtype of the document throws IllegalArgumentException naming its class.
    return when (this) {
        is XdIssue -> XdIssueAttachment.new(content) { init() }.also { addIssueAttachment(it) }
        is XdArticle -> XdArticleAttachment.new(content) { init() }.also {
            // An article attachment is linked in both directions here: it is added to the
            // article's collection, and then pointed back at the article.
            attachments.add(it)
            it.article = this
        }
        else -> throw IllegalArgumentException("Unknown descendant of ${XdProjectDocument::class.java.name}: ${javaClass.name}")
    }
}
