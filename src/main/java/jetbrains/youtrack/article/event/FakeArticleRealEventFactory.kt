/*
 * Fake factory for real article events. It inherits the null-returning detailed newEvent, while
 * the parameterless newEvent still creates an XdArticleRealEvent entity.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class FakeArticleRealEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
        FakeArticleEventFactory<XdArticleRealEvent, V>(changeHandler) {
    override val isReal: Boolean get() = true

    override fun newEvent(): XdArticleRealEvent = XdArticleRealEvent.new()

    override val eventType: XdEntityType<XdArticleRealEvent> get() = XdArticleRealEvent
}
