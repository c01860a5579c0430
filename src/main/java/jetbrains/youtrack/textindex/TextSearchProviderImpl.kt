/*
 * Answers text searches by wrapping a TextSearch node, built from the query and field, in a
 * TreeKeepingEntityIterable over the requested entity type. That iterable is optionally layered on
 * an existing query and is returned as a typed query.
 */
package jetbrains.youtrack.textindex

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.exodus.query.TreeKeepingEntityIterable
import jetbrains.youtrack.api.textindex.TextSearchProvider
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.textindex.nodes.TextSearch
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("textSearchProvider")
@LocalScoped
class TextSearchProviderImpl : TextSearchProvider {
    @Autowired(required = false)
    lateinit var queryEngine: YouTrackTransientQueryEngine

    /**
     * When an instance is given, only its entityIterable is used, and it becomes the source the
     * search applies to. Otherwise null is passed. The query and field reach TextSearch as they
     * are, nulls included.
     */
    override fun <T : XdEntity> search(instance: XdQuery<out T>?, entityType: XdEntityType<out T>, query: String?, field: String?): XdQuery<T> =
            TreeKeepingEntityIterable(instance?.entityIterable, entityType.entityType, TextSearch(query, field), queryEngine).asQuery(entityType)
}
