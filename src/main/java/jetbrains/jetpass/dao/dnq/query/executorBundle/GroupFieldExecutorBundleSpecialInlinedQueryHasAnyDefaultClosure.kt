/*
 * Builds, on each call, a query of all user groups whose link for the wrapped property has at
 * least one target, matched by the property's database name.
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
class GroupFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure(
    private val property: KProperty1<*, *>
) : () -> XdQuery<XdBaseUserGroup> {
    /**
     * Nothing is cached: the entity type and the database name are looked up again on every call.
     */
    override fun invoke(): XdQuery<XdBaseUserGroup> {
        val propertyEntityType = XdBaseUserGroup::class.java.entityType
        // The name is resolved against the group entity type, so the property is read as a link of
        // XdBaseUserGroup.
        return propertyEntityType.all().query(LinkNotNull(property.getDBName(propertyEntityType)))
    }
}
