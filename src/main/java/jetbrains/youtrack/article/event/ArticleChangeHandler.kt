/*
 * Tracks changes to articles themselves. Each article is its own event container, none is ignored,
 * and the deleted flag decides between alive and deleted. Timestamp and author bookkeeping,
 * comment and attachment links, the event-sequence link and mention links are all excluded from
 * change tracking.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.notifications.subscriptions
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.hasChangesExcept
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleChangeHandler : AbstractArticleChangeHandler<XdArticle>() {

    override fun getEventContainer(target: XdArticle): XdEntity = target

    override val targetEntityType: String get() = XdArticle.entityType

    override fun isNew(target: XdArticle): Boolean = target.isNew

    override fun isAlive(target: XdArticle): Boolean = !target.deleted

    override fun isDeleted(target: XdArticle): Boolean = target.deleted

    override fun isIgnored(target: XdArticle): Boolean = false

    /**
     * On creation the creator is also recorded as the last updater, and updated equals created.
     */
    override fun setCreationTime(target: XdArticle, createdBy: XdUser, created: Long) {
        target.created = created
        target.updated = created
        target.updatedBy = createdBy
    }

    override fun setUpdatingTime(target: XdArticle, updatedBy: XdUser, updated: Long) {
        // updated and updatedBy advance only when some member other than subscriptions changed. If
        // only subscriptions changed, both stay as they were.
        if (target.hasChangesExcept(IGNORED_IN_UPDATE_TIME)) {
            target.updated = updated
            target.updatedBy = updatedBy
        }
    }

    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES

    override val ignoredLinks: Set<String> get() = IGNORED_LINKS

    companion object {
        /**
         * textUpdated is named by a string literal, unlike the property references beside it.
         */
        private val IGNORED_PROPERTIES = setOf(XdArticle::created.name, XdArticle::updated.name, XdArticle::deleted.name, "textUpdated")
        private val IGNORED_LINKS = setOf(XdArticle::reporter.name, XdArticle::updatedBy.name, XdArticle::comments.name, XdArticle::attachments.name,
            "__EVENT_SEQUENCE_TYPE", XdArticle::mentionedIssues.name, XdArticle::mentionedArticles.name
        )
        private val IGNORED_IN_UPDATE_TIME = setOf(XdArticle::subscriptions.name)
    }

}
