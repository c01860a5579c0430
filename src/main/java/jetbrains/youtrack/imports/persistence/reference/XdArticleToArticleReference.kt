/*
 * Records an article-to-article reference found during import, tied to the article whose markup
 * contains the text to rewrite.
 */
package jetbrains.youtrack.imports.persistence.reference

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdArticle
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

open class XdArticleToArticleReference(entity: Entity) : XdArticleReference(entity) {

    companion object : XdNaturalEntityType<XdArticleToArticleReference>("ArticleToArticleReference", LegacyStoreContainer)

    /**
     * Cascade: deleting the source article also deletes this pending reference.
     */
    override var sourceDocument by xdLink1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)
}
