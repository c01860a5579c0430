/*
 * Function reference of arity one to Service.getOrganizationRoles: invoke returns the service's
 * organization roles iterable, typed as Any? so the object fits Function1<Service, Any?>.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.security.OrganizationRole
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigRootServiceEventMappingClosure1x13 : FunctionReferenceImpl(1, Service::class.java, "getOrganizationRoles", "getOrganizationRoles()Ljava/lang/Iterable;", 0), Function1<Service, Any?> {
    override fun invoke(p1: Service) = p1.organizationRoles
}
