/*
 * Produces a query of all user groups with a non-empty link for the given property, resolving the
 * property's database name on every call.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

/**
 * Returns [XdQuery] of [XdBaseUserGroup] entities whose [property] link is not empty.
 */
class GroupFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure2(private val property: KProperty1<*, *>) : () -> XdQuery<XdBaseUserGroup> {
    override fun invoke(): XdQuery<XdBaseUserGroup> = XdBaseUserGroup::class.java.entityType.let {
        // The let binding uses one entity type lookup for both the base query and the name
        // resolution.
        it.all().query(LinkNotNull(property.getDBName(it)))
    }
}
