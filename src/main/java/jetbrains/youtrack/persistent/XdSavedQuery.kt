package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdStringProp

/**
 * A saved search: a user's named query. A hidden one is kept for a query typed in the search box, not listed.
 */
class XdSavedQuery(entity: Entity) : XdWatchFolder(entity) {
    companion object : XdNaturalEntityType<XdSavedQuery>("SavedQuery", LegacyStoreContainer) {
        /**
         * The hidden saved search of the query; made when there is none and [create] is set.
         */
        fun findHidden(query: String, create: Boolean): XdSavedQuery? =
            XdSavedQuery.query((XdSavedQuery::query eq query) and (XdSavedQuery::hidden eq true)).firstOrNull()
                ?: if (create) new {
                    this.query = query
                    this.name = toValidName(query)
                    hidden = true
                } else null
    }

    var query by xdStringProp()
    var hidden by xdBooleanProp()
}

/**
 * The saved searches the user owns, hidden ones left out.
 */
val XdUser.ownSavedQueries: XdQuery<XdSavedQuery>
    get() = XdSavedQuery.query((XdSavedQuery::owner eq this) and (XdSavedQuery::hidden eq false))

/**
 * The saved searches with the name that the user may read: the user's own first.
 */
fun findVisibleQueries(user: XdUser, name: String, securityCache: SecurityCache): XdQuery<XdSavedQuery> =
    XdSavedQuery.query((XdSavedQuery::name eq name) and (XdSavedQuery::hidden eq false)).asSequence()
        .filter { securityCache.isAccessible(it, Operation.READ, user) }
        .sortedBy { if (it.owner == user) 0 else 1 }
        .map { it.entity }.asIterable().asQuery(XdSavedQuery)
