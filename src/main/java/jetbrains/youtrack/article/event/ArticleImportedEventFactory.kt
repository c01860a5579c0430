/*
 * Persistent event factory for imported article events. It reports itself as not real, creates
 * XdArticleImportedEvent entities and names that entity type, while the shared building logic
 * stays in AbstractPersistentEventFactory.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.AbstractPersistentEventFactory
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class ArticleImportedEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
        AbstractPersistentEventFactory<XdArticleImportedEvent, V>(changeHandler) {
    override val isReal: Boolean get() = false

    override fun newEvent(): XdArticleImportedEvent = XdArticleImportedEvent.new()

    override val eventType: XdEntityType<XdArticleImportedEvent> get() = XdArticleImportedEvent
}
