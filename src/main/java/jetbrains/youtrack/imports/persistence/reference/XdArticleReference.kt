/*
 * Resolves an imported reference that points at an article; subclasses only supply the document
 * whose markup holds it.
 */
package jetbrains.youtrack.imports.persistence.reference

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.imports.persistence.findByExternalId
import kotlinx.dnq.XdNaturalEntityType

abstract class XdArticleReference(entity: Entity) : XdDocumentReference(entity) {

    companion object : XdNaturalEntityType<XdArticleReference>("ArticleReference", LegacyStoreContainer)

    /**
     * Null if no article has this external id; processing then uses link instead.
     */
    override val reference: String?
        get() = XdArticle.findByExternalId(linkedDocumentId)?.idReadable
}
