/*
 * Returns a query of every user group whose single-valued link points to some entity, written as
 * inequality with null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

/**
 * Returns [XdQuery] of [XdBaseUserGroup] entities whose [property] link is set.
 */
class GroupFieldExecutorBundleSpecialInlinedQueryHasLinkDefaultClosure(private val property: KProperty1<XdBaseUserGroup, XdEntity?>) : () -> XdQuery<XdBaseUserGroup> {
    override fun invoke(): XdQuery<XdBaseUserGroup> {
        // Declaring null as XdEntity? lets ne infer the property's value type, and any group with
        // this link unset is then excluded.
        val value: XdEntity? = null
        return XdBaseUserGroup::class.java.entityType.all().query(property ne value)
    }
}
