package jetbrains.youtrack.article.event.activity

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.TextMarkupActivityItem

/**
 * A change of an article's text; an article is no issue, so no issue gives the context of its references.
 */
@RestPublic
open class ArticleTextMarkupActivityItem(event: Event? = null) : TextMarkupActivityItem(event) {
    override val contextIssue: Entity? get() = null
}
