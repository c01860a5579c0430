/*
 * Declares, in one Spring-managed component, the search vocabulary for services: which fields are
 * primary and identifying, which sort keys exist, and which named query terms map to which
 * filters. All registration runs in the constructor through calls inherited from
 * XdFieldExecutorBundle, so the bundle is fully populated as soon as Spring creates it. Most
 * fields get a pair of terms: an equality match that takes a typed QValue argument, and a "has"
 * term for services where that field is set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class ServiceFieldExecutorBundle : XdFieldExecutorBundle<XdService>(XdService) {
    init {
        // Uses += so any entries already in the inherited lists are kept rather than replaced.
        primaryFields += listOf("is", "applicationName", "vendor", "name")
        identityFields += listOf("id", "key", "name", "applicationName")
        // Name is the only sort key given as a direct property reference; the other three come
        // from closure objects.
        sort(XdService::name)
        sort(ServiceFieldExecutorBundleClosure2)
        sort(ServiceFieldExecutorBundleClosure3)
        sort(ServiceFieldExecutorBundleClosure4)
        // Adds lookup by UUID for XdService entities, with "Service" as the label.
        queryUUID(XdService, "Service")
        queryPropertyEquals(ServiceFieldExecutorBundleClosure5, QValue.value, "Service with the given key")
        queryPropertyEquals(ServiceFieldExecutorBundleClosure6, QValue.serviceName, "Services with the given name")

        queryPropertyEquals(ServiceFieldExecutorBundleClosure7, QValue.serviceApplicationName, "Services with the given application name")
        queryHasProperty(ServiceFieldExecutorBundleClosure8, "Services with defined applicationName")

        queryPropertyEquals(ServiceFieldExecutorBundleClosure9, QValue.serviceVendor, "Services provided by the given vendor")
        queryHasProperty(XdService::vendor, "Services with defined vendor")

        queryPropertyEquals(XdService::version, QValue.serviceVersion, "Services with the given version")
        queryHasProperty(XdService::version, "Services with defined version")

        // Filters inside a DNQ query with eq over all services, instead of testing each entity
        // with a predicate.
        query("homeUrl", QValue.value, "Services with the given home URL") { it ->
            XdService.all().query(XdService::homeUrl eq it)
        }
        queryHasProperty(XdService::homeUrl, "Services with defined homeUrl")

        // The lambda receives the parsed argument as it and hands it to the closure constructor.
        query("baseUrl", QValue.value, "Services with the given base URL") { it ->
            ServiceFieldExecutorBundleClosure16(it)
        }
        // Unlike the property-based has terms, this one is registered by field name with a closure
        // built on each call.
        queryHas("baseUrl", "Services with defined baseUrl") { ServiceFieldExecutorBundleClosure17() }

        query("userUriPattern", QValue.value, "Services with the given user URI pattern") { it ->
            ServiceFieldExecutorBundleClosure19(it)
        }
        queryHasProperty(ServiceFieldExecutorBundleClosure20, "Services with defined user uri")

        query("groupUriPattern", QValue.value, "Services with the given group URI pattern") { it ->
            ServiceFieldExecutorBundleClosure22(it)
        }
        queryHasProperty(ServiceFieldExecutorBundleClosure23, "Services with defined group uri")

        query("redirectUri", QValue.value, "Services with the given redirect URI") { it ->
            ServiceFieldExecutorBundleClosure24(it)
        }
        queryHas("redirectUri", "Services with defined redirect URI") { ServiceFieldExecutorBundleClosure25() }

        query("permission", QValue.permission, "Services with the given home URL") { it ->
            ServiceFieldExecutorBundleClosure26(it)
        }
        // uiFieldName ties this "has any" term to the same field name as the permission match
        // above.
        queryHasAny(ServiceFieldExecutorBundleClosure27, "Services that provide some permissions", uiFieldName = "permission")

        query("defaultRole", QValue.roleName, "Services that define the given role") { it ->
            ServiceFieldExecutorBundleClosure28(it)
        }
        queryHasAny(ServiceFieldExecutorBundleClosure29, "Services that define some default roles", uiFieldName = "defaultRole")

        query("resource", QValue.resource, "Service that provides the given resource") { it ->
            ServiceFieldExecutorBundleClosure30(it)
        }
        queryHasAny(ServiceFieldExecutorBundleClosure31, "Services that provide some resources", uiFieldName = "resource")

        queryIs("verified", "All verified services", true, ServiceFieldExecutorBundleClosure32)

        // Unlike verified, this term takes no boolean argument and supplies its closure through a
        // lambda.
        queryIs("trusted", "All trusted services") { ServiceFieldExecutorBundleClosure33() }

        queryHasLink(ServiceFieldExecutorBundleClosure34, "Services with licenses", uiFieldName = "license")

        // The five access tuples share one name and differ only in their keyword arguments:
        // project with role, project with permission, project alone, role alone, permission alone.
        tuple("access", "", "project" to QValue.project, "with" to QValue.role, true, ServiceFieldExecutorBundleClosure35)

        tuple("access", "", "project" to QValue.project, "with" to QValue.permission, true, ServiceFieldExecutorBundleClosure36)

        tuple("access", "", "project" to QValue.project, true, ServiceFieldExecutorBundleClosure37)

        tuple("access", "", "with" to QValue.role, true, ServiceFieldExecutorBundleClosure38)

        tuple("access", "", "with" to QValue.permission, true, ServiceFieldExecutorBundleClosure39)
    }
}
