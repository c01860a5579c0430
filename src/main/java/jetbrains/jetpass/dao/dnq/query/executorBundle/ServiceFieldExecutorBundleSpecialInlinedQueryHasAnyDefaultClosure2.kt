/*
 * Each call builds a new query of every XdService entity and keeps only those whose link under the
 * given property's database name is set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KProperty1

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

class ServiceFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure2(private val property: KProperty1<XdService, *>) : () -> XdQuery<XdService> {
    override fun invoke() = property.let { it: KProperty1<XdService, *> ->
        val propertyEntityType = XdService::class.java.entityType
        // The name lookup uses XdService's entity type, so the same property always yields the
        // same link name here.
        propertyEntityType.all().query(LinkNotNull(it.getDBName(propertyEntityType)))
    }
}
