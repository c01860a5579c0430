/*
 * Base for article change handlers that binds the generic change handler to article real and
 * imported events, recorded under the article event entity type.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity

@Suppress("UNCHECKED_CAST")
abstract class AbstractArticleChangeHandler<V : XdEntity> : AbstractChangeHandler<XdArticleRealEvent, XdArticleImportedEvent, V>() {

    /**
     * The factories are lazy because each one receives this handler, so they are built on first
     * use.
     */
    override val realEventFactory: ArticleRealEventFactory<V> by lazy {
        ArticleRealEventFactory<V>(this)
    }

    override val importedEventFactory: ArticleImportedEventFactory<V> by lazy {
        ArticleImportedEventFactory<V>(this)
    }

    override val eventEntityType: String get() = XdArticleEvent.entityType
}
