/*
 * Each call returns a new query over every XdService entity and keeps those whose value under the
 * property's database name is set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KProperty1

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class ServiceFieldExecutorBundleSpecialInlinedQueryHasPropertyDefaultClosure2<V : Comparable<V>>(private val property: KProperty1<XdService, V?>) : () -> XdQuery<XdService> {
    /**
     * The null is cast to V? so that ne compares against the property's value type.
     */
    override fun invoke() = XdService::class.java.entityType.all().query(property.getDBName() ne (null as V?))
}
