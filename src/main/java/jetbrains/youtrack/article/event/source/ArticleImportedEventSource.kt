/*
 * Supplies the modification history stored as imported article events, on top of the article
 * container type fixed by ArticleModifyEventSource. matchImported decides whether this history
 * applies to a selector. With no container, it checks whether any imported article event exists at
 * all. With a container, the container must be of the article entity type and carry an event
 * sequence type.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.article.event.XdArticleImportedEvent
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.event.persistent.eventSequenceType

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ArticleImportedEventSource : ArticleModifyEventSource<XdEntityType<out XdArticleImportedEvent>>() {
    /**
     * The injection is optional, so the set stays empty when no such beans exist.
     */
    @Autowired(required = false) override var addEntityCategories: Set<AddEntityCategoryMixin> = setOf()

    override val type get() = TYPE

    override val sourceId: String
        get() = ID

    override val ordinal: Int get() = 1250

    override val xdEventType: XdEntityType<XdArticleImportedEvent>
        get() = XdArticleImportedEvent

    override fun matchImported(selector: EventSelector): Boolean {
        val container = selector.container
        return if (container == null) {
            XdArticleImportedEvent.all().firstOrNull() != null
        } else {
            container.type == containerType && container.toXd<XdEntity>().eventSequenceType != null
        }
    }

    companion object {
        const val TYPE = "ArticleImportedHistory"
        private const val ID = "AIH"
    }
}
