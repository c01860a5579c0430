/*
 * Lets imports record an article's parent before that parent exists, then set the real link once
 * it does. createStubLinkEvent saves a placeholder event of type MODIFY_STUB, marked by a fixed
 * member name, with the parent's external id kept in the temporary field. Later,
 * convertInBatchesStubEvents finds these events by type and marker and runs convertLinkStubEvent
 * on each one. That call turns the event into a MODIFY_LINK event for parentArticle and sets the
 * article's parent, so it only succeeds once the target article has been imported.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.article.event.ArticleChangeHandler
import jetbrains.youtrack.article.event.XdArticleImportedEvent
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.eventDebugInfo
import jetbrains.youtrack.imports.runtime.logger
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

object StubLinkHandlerArticleParent : StubLinkHandler<XdArticle, XdArticleImportedEvent> {
    /**
     * This marker is how getLinkStubEvents tells these stubs apart from other MODIFY_STUB events.
     */
    private const val LINK_STUB_EVENT_MEMBER_NAME = "__LINK_STUB__"

    /**
     * Looks up the bean again on every access.
     */
    private val articleChangeHandler: ArticleChangeHandler
        get() = ServiceLocator.getBean("articleChangeHandler") as ArticleChangeHandler

    override fun createStubLinkEvent(
        container: XdArticle,
        author: XdUser,
        timestamp: Long,
        linkTypeName: String,
        outward: Boolean,
        externalLinkedContainerId: String
    ): XdArticleImportedEvent {
        val linkStubEvent = articleChangeHandler.importedEventFactory.newEvent(
                container,
                author,
                InMemoryEventType.MODIFY_STUB,
                timestamp,
                LINK_STUB_EVENT_MEMBER_NAME,
                null,
                null
        ) as XdArticleImportedEvent?
        return linkStubEvent?.apply { temporary = buildString { append(externalLinkedContainerId) } } ?: throw RuntimeException("Could not create stub event: entity without article")
    }

    fun XdArticleImportedEvent.convertLinkStubEvent() {
        // requireNotNull throws IllegalArgumentException, so the batch loop skips an event with no
        // id instead of stopping.
        val articleId = requireNotNull(temporary) { "empty field temporary" }
        // An article with this external id in a different project is treated as not found.
        val articleTarget: XdArticle = XdArticle.findByExternalIdForCurrentIntegration(articleId)
            ?.takeIf { it.project == article.project }
            ?: throw IllegalArgumentException("could not find article with externalId: $articleId")
        // Changing these fields takes the event out of the getLinkStubEvents query, so a later run
        // does not convert it again.
        temporary = null
        memberName = "parentArticle"
        type = XdEventType.MODIFY_LINK
        addLinks(listOf(articleTarget.entity), XdAbstractEvent.linkToAddedValues(memberName))
        article.parentArticle = articleTarget

    }

    private fun XdArticleImportedEvent.Companion.getLinkStubEvents(): XdQuery<XdArticleImportedEvent> {
        return this.filter {
            it.type eq XdEventType.MODIFY_STUB and (it.memberName eq LINK_STUB_EVENT_MEMBER_NAME)
        }
    }

    override fun convertInBatchesStubEvents() {
        // Works through batches of 100 events. Only IllegalArgumentException is logged and
        // skipped, and any other exception ends the run.
        XdArticleImportedEvent.getLinkStubEvents().toList().processInBatches("Instantiation of imported stub article parent events: processed %d events", 100) { stubEvent: XdArticleImportedEvent ->
            try {
                stubEvent.convertLinkStubEvent()
            } catch (iae: IllegalArgumentException) {
                logger.error { "Skipping link stub event ${stubEvent.eventDebugInfo} instantiation, " + iae.message }
            }
        }
    }
}
