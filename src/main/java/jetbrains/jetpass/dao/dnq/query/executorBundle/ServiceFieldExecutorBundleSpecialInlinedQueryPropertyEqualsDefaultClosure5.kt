/*
 * Works as a reusable function from a value to a query, holding one service property and filtering
 * all stored service entities to those whose matching database field equals that value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

// Selects all services whose given property equals the passed value.
class ServiceFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure5<T : Comparable<T>>(private val property: KProperty1<XdService, *>) : (T) -> XdQuery<XdService> {

    /**
     * Each call looks up the property's database name for XdService again before building the
     * equality filter.
     */
    override fun invoke(it: T): XdQuery<XdService> =
        XdService::class.java.entityType.all().query(eq(property.getDBName(XdService::class), it))
}
