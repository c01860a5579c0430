/*
 * Persistent event factory for real article events. It reports itself as real and creates
 * XdArticleRealEvent entities, while the shared event-building logic stays in
 * AbstractPersistentEventFactory.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.AbstractPersistentEventFactory
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class ArticleRealEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
        AbstractPersistentEventFactory<XdArticleRealEvent, V>(changeHandler) {
    override val isReal: Boolean get() = true

    override fun newEvent(): XdArticleRealEvent = XdArticleRealEvent.new()

    override val eventType: XdEntityType<XdArticleRealEvent> get() = XdArticleRealEvent
}
