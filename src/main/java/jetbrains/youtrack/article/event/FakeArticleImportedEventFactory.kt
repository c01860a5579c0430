/*
 * Fake factory for imported article events. It inherits the null-returning detailed newEvent, but
 * its parameterless newEvent still creates an XdArticleImportedEvent entity, and its event type
 * names that entity type.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class FakeArticleImportedEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
        FakeArticleEventFactory<XdArticleImportedEvent, V>(changeHandler) {
    /**
     * Reports not real since it builds imported event entities.
     */
    override val isReal: Boolean get() = false

    override fun newEvent(): XdArticleImportedEvent = XdArticleImportedEvent.new()

    override val eventType: XdEntityType<XdArticleImportedEvent> get() = XdArticleImportedEvent
}
