package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.article.event.XdArticleRealEvent
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component

/**
 * Registered as a Spring component so the event source is picked up without explicit wiring; it
 * narrows the article modify source to real events.
 */
@Component
class EffectiveArticleRealEventSource : EffectiveArticleModifyEventSource<XdEntityType<out XdArticleRealEvent>>() {
    override fun getOrdinal() = 11300

    /**
     * Type and source id come from the companion constants so callers can match on them without an
     * instance.
     */
    override fun getType() = EffectiveArticleRealEventSource.TYPE

    override fun getSourceId() = EffectiveArticleRealEventSource.ID

    override fun getXdEventType(): XdEntityType<XdArticleRealEvent> = XdArticleRealEvent.Companion

    companion object {
        const val TYPE = "EffectiveArticleRealHistory"
        const val ID = "EARH"
    }
}
