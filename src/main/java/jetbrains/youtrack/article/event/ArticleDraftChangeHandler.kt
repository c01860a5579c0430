/*
 * Connects article drafts to the shared change-handling machinery. Events use the article event
 * entity type, and each draft is its own event container. A draft always counts as alive and never
 * as deleted or ignored. Both event factories are the fake variants, whose detailed newEvent
 * returns null. The creation and update hooks only stamp timestamps, and the timestamp properties,
 * reporter and attachments are left out of change tracking.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleDraftChangeHandler : AbstractChangeHandler<XdArticleRealEvent, XdArticleImportedEvent, XdArticleDraft>() {

    override val eventEntityType: String get() = XdArticleEvent.entityType

    override val isTarget: Boolean get() = false

    override val targetEntityType: String get() = XdArticleDraft.entityType

    override fun getEventContainer(target: XdArticleDraft): XdEntity = target

    override fun isNew(target: XdArticleDraft): Boolean = target.isNew

    override fun isAlive(target: XdArticleDraft): Boolean = true

    override fun isDeleted(target: XdArticleDraft): Boolean = false

    override fun isIgnored(target: XdArticleDraft): Boolean = false

    /**
     * Sets updated to the creation time as well, so a draft created at 1000 starts with created =
     * updated = 1000.
     */
    override fun setCreationTime(target: XdArticleDraft, createdBy: XdUser, created: Long) {
        target.created = created
        target.updated = created
    }

    override fun setUpdatingTime(target: XdArticleDraft, updatedBy: XdUser, updated: Long) {
        target.updated = updated
    }

    /**
     * Built lazily on first access, and each factory is handed this handler.
     */
    override val realEventFactory: FakeArticleRealEventFactory<XdArticleDraft> by lazy {
        FakeArticleRealEventFactory(this)
    }

    override val importedEventFactory: FakeArticleImportedEventFactory<XdArticleDraft> by lazy {
        FakeArticleImportedEventFactory(this)
    }

    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES

    override val ignoredLinks: Set<String> get() = IGNORED_LINKS

    companion object {

        /**
         * Names come from property references, so renaming a property keeps these sets in step.
         */
        private val IGNORED_PROPERTIES = setOf(
                XdArticleDraft::created.name,
                XdArticleDraft::updated.name
        )

        private val IGNORED_LINKS = setOf(
                XdArticleDraft::reporter.name,
                XdArticleDraft::attachments.name
        )
    }
}
