/*
 * Supplies the effective-history form of imported article events, built on
 * EffectiveArticleModifyEventSource. It applies only when the selector asks for imported data. In
 * that case a missing container matches if any imported article event exists, and a given
 * container must be of the article entity type and carry an event sequence type.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.article.event.XdArticleImportedEvent
import jetbrains.youtrack.event.persistent.eventSequenceType

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd

import org.springframework.stereotype.Component

@Component
class EffectiveArticleImportedEventSource : EffectiveArticleModifyEventSource<XdEntityType<out XdArticleImportedEvent>>() {

    override val type get() = TYPE

    override val sourceId: String
        get() = ID

    override val ordinal: Int get() = 11250

    override val xdEventType: XdEntityType<XdArticleImportedEvent>
        get() = XdArticleImportedEvent

    override fun matchImported(selector: EventSelector): Boolean {
        // A selector that does not ask for imported data rules this source out before any database
        // lookup.
        return if (!selector.imported) {
            false
        } else {
            val container = selector.container
            if (container == null) {
                XdArticleImportedEvent.all().firstOrNull() != null
            } else {
                container.type == containerType && container.toXd<XdEntity>().eventSequenceType != null
            }
        }
    }

    companion object {
        const val TYPE = "EffectiveArticleImportedHistory"
        private const val ID = "EAIH"
    }
}
