package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.Article
import jetbrains.youtrack.imports.api.Document
import jetbrains.youtrack.imports.api.Issue
import jetbrains.youtrack.imports.persistence.externalId
import jetbrains.youtrack.imports.persistence.findByExternalId
import jetbrains.youtrack.imports.persistence.getCurrentIntegration
import jetbrains.youtrack.imports.persistence.getExternalReferenceForIntegration
import jetbrains.youtrack.persistent.XdDeletedUser
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import kotlinx.dnq.XdEntity

/**
 * Binds an imported issue or article to the document of the project that the current integration
 * imported it as, by its external id, or creates one. A document that was imported into another
 * project is left out (null).
 */
class ImportBinderXdProjectDocument(private val ytProject: XdProject) : ImportBinder<Document, XdProjectDocument> {
    override fun findOrCreateXdEntity(value: Document): XdProjectDocument? {
        val existing: XdProjectDocument? = when (value) {
            is Issue -> XdIssue.findByExternalId(value.id)
            is Article -> XdArticle.findByExternalId(value.id)
            else -> throw IllegalArgumentException("Unknown descendant of ${Document::class.java.name}: ${value.javaClass.name}")
        }
        if (existing != null) {
            if (existing.project != ytProject) {
                logger.warn { "${value.key}: was imported into project ${existing.project.shortName}, skipped" }
                return null
            }
            return existing
        }
        // The reporter is a placeholder until the author handler sets the document's author.
        val created: XdProjectDocument = when (value) {
            is Issue -> XdIssue.new(XdDeletedUser.get(), ytProject) { usesMarkdown = value.usesMarkdown }
                    .also { pluginUsageValueInc("issuesCreated") }
            else -> XdArticle.new { project = ytProject }.also { pluginUsageValueInc("articlesCreated") }
        }
        (created as XdEntity).externalId = value.id
        (created.getExternalReferenceForIntegration(getCurrentIntegration()) as? XdExternalProjectDocumentReference)?.visibleId = value.key
        return created
    }
}
