/*
 * Each call takes a value and returns a query of every XdService entity whose value under the
 * property's database name equals it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KProperty1

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class ServiceFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure2<V : Comparable<V>>(private val property: KProperty1<XdService, V?>) : (V) -> XdQuery<XdService> {
    /**
     * For example, with a String property, passing "x" keeps only entities whose stored value is
     * exactly "x".
     */
    override fun invoke(it: V) = XdService::class.java.entityType.all().query(property.getDBName() eq it)
}
