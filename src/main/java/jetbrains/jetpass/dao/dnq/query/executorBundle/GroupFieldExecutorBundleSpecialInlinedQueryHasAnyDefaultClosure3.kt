/*
 * Each call yields a query over all user groups, keeping those whose link named by the wrapped
 * property is not null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class GroupFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure3(private val property: KProperty1<*, *>) : () -> XdQuery<XdBaseUserGroup> {
    override fun invoke(): XdQuery<XdBaseUserGroup> = XdBaseUserGroup::class.java.entityType.let {
        // LinkNotNull gets the database name resolved against the group entity type, not the
        // Kotlin property itself.
        it.all().query(LinkNotNull(property.getDBName(it)))
    }
}
