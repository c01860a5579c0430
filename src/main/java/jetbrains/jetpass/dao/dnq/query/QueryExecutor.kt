package jetbrains.jetpass.dao.dnq.query

import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.security.Security
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery

/**
 * Runs the filter queries and sorts of one entity type over the entities that [security] lets the
 * caller read.
 */
class QueryExecutor<XD : XdEntity>(
    val entityType: XdEntityType<XD>,
    val security: Security<XD>
) {
    /**
     * The readable entities of [source] that match the query text; a blank text matches all.
     */
    fun execute(query: String?, source: XdQuery<out XD> = entityType.all()): XdQuery<XD> {
        if (query.isNullOrBlank()) return security.filter(source)
        throw DataAccessException("query-not-supported", "Query \"$query\" can't be executed for ${entityType.entityType}: no fields are known")
    }

    /**
     * The entities of [source] sorted by the field.
     */
    fun sort(source: XdQuery<XD>, fieldName: String, asc: Boolean?): XdQuery<XD> {
        throw DataAccessException("sort-not-supported", "Can't sort ${entityType.entityType} by $fieldName")
    }
}
