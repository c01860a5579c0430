/*
 * Fixes the container type of effective article modification event sources to the article entity
 * type name; subclasses supply the event type and source identity.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.source.EffectiveModifyEventSource

import kotlinx.dnq.XdEntityType

abstract class EffectiveArticleModifyEventSource<T : XdEntityType<out XdAbstractEvent>> : EffectiveModifyEventSource<T>() {
    override val containerType: String
        get() = XdArticle.entityType
}
