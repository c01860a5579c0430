/*
 * Maps an imported Comment onto a comment entity of one issue or article, reusing a comment that
 * already holds the same external id or else creating a new one. findOrCreateXdEntity asks
 * findByExternalId first. Only on a miss does it call createNewXdComment, then count the creation
 * and stamp the external id. Both helpers branch on the document's runtime type and throw
 * IllegalArgumentException for any other XdProjectDocument subtype.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.api.Comment
import jetbrains.youtrack.imports.persistence.findManyByExternalIdForCurrentIntegration
import jetbrains.youtrack.imports.persistence.externalId
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.comments
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.firstOrNull

class ImportBinderXdComment(private val xdDocument: XdProjectDocument) : ImportBinder<Comment, XdEntity> {
    override fun findOrCreateXdEntity(value: Comment): XdEntity {
        return findByExternalId(value)
            ?: createNewXdComment(value).also {
                pluginUsageValueInc("commentsCreated")
                // Stamping the id lets a later call with the same Comment find this entity instead
                // of creating a duplicate.
                it.externalId = value.id
            }
    }

    private fun findByExternalId(value: Comment): XdEntity? {
        return when (xdDocument) {
            is XdIssue -> xdDocument.comments.findManyByExternalIdForCurrentIntegration(value.id).firstOrNull()
                ?.also { it.usesMarkdown = value.usesMarkdown }
            is XdArticle -> xdDocument.comments.findManyByExternalIdForCurrentIntegration(value.id).firstOrNull()
            else -> throw createIllegalContainerException()
        }
    }

    private fun createNewXdComment(value: Comment): XdEntity {
        // Text is trimmed, so "  hi " becomes "hi", while blank text such as "   " becomes the
        // placeholder.
        val text = value.text.trim().takeIf { it.isNotEmpty() } ?: "<empty comment>"
        val author = findUser(value.author)
        return when (xdDocument) {
            is XdIssue -> XdIssueComment.new(text, xdDocument, author) {
                usesMarkdown = value.usesMarkdown
                created = value.created
            }
            is XdArticle -> XdArticleComment.new(text, xdDocument, author) { created = value.created }
            else -> throw createIllegalContainerException()
        }
    }

    private fun createIllegalContainerException() =
        IllegalArgumentException("Unknown descendant of ${XdProjectDocument::class.java.name}: ${xdDocument::class.java.name}")
}
