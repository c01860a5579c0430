/*
 * Supplies article modification history stored as XdArticleRealEvent records, with its own type,
 * identifier and ordinal, on the article container type from ArticleModifyEventSource.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.event.category.AddEntityCategoryMixin

import kotlinx.dnq.XdEntityType

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ArticleRealEventSource : ArticleModifyEventSource<XdEntityType<out XdArticleRealEvent>>() {
    /**
     * Optional injection: with no matching beans, the set stays empty.
     */
    @Autowired(required = false) override var addEntityCategories: Set<AddEntityCategoryMixin> = setOf()

    override val type get() = TYPE

    override val sourceId: String
        get() = ID

    override val ordinal: Int get() = 1300

    override val xdEventType: XdEntityType<XdArticleRealEvent>
        get() = XdArticleRealEvent

    companion object {
        const val TYPE = "ArticleRealHistory"
        const val ID = "ARH"
    }
}
