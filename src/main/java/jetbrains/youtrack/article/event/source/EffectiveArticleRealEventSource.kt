/*
 * Registers, as a Spring component, an article event source for XdArticleRealEvent entities, with
 * fixed type and id constants and ordinal 11300.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.article.event.XdArticleRealEvent
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component

@Component
class EffectiveArticleRealEventSource : EffectiveArticleModifyEventSource<XdEntityType<out XdArticleRealEvent>>() {
    override val ordinal get() = 11300

    override val type get() = EffectiveArticleRealEventSource.TYPE

    override val sourceId get() = EffectiveArticleRealEventSource.ID

    /**
     * Narrows the inherited bound XdEntityType<out XdArticleRealEvent> to the concrete companion.
     */
    override val xdEventType: XdEntityType<XdArticleRealEvent> get() = XdArticleRealEvent.Companion

    companion object {
        const val TYPE = "EffectiveArticleRealHistory"
        const val ID = "EARH"
    }
}
