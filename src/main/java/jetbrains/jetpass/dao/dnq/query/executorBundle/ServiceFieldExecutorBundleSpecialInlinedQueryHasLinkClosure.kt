/*
 * Each invocation builds a query of all XdService entities whose given link property refers to
 * some entity, by comparing it with null through ne.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KProperty1

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

class ServiceFieldExecutorBundleSpecialInlinedQueryHasLinkClosure(private val property: KProperty1<XdService, XdEntity?>) : () -> XdQuery<XdService> {
    /**
     * The cast gives null the type XdEntity?, so the comparison matches the link property's value
     * type.
     */
    override fun invoke() = XdService::class.java.entityType.all().query(property ne (null as XdEntity?))
}
