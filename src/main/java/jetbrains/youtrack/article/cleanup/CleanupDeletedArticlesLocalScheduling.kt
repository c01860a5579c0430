/*
 * Feeds the inherited cleanup scheduling with the articles flagged as deleted, oldest update
 * first, and with a readable id for each one it is handed; it is registered as a local-scoped
 * Spring service.
 */
package jetbrains.youtrack.article.cleanup

import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.XdLogicalDeleteEntity
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.persistent.cleanup.issue.AbstractCleanupLocalScheduling
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("cleanupDeletedArticlesLocalScheduling")
@LocalScoped
class CleanupDeletedArticlesLocalScheduling : AbstractCleanupLocalScheduling() {

    @Autowired lateinit var cleanupJobProcessor : JobProcessor

    /**
     * Filters all articles on deleted == true and sorts ascending by updated before materializing,
     * so an empty match yields an empty list rather than null.
     */
    override fun getLogicalDeletedEntities(): List<XdLogicalDeleteEntity> = XdArticle.all().query(XdArticle::deleted eq true).sortedBy(XdArticle::updated).toList()

    /**
     * The cast is unconditional, so any entity other than an XdArticle throws ClassCastException
     * here.
     */
    override fun getIdReadable(entity: XdEntity): String = (entity as XdArticle).xdId
}
