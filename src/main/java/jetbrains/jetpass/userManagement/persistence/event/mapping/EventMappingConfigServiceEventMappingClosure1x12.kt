/*
 * Provides a function reference to Service.getOrganizationRoles with one argument, so invoking it
 * on a Service returns that service's organization roles as a nullable Iterable.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.security.OrganizationRole
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigServiceEventMappingClosure1x12 :
    FunctionReferenceImpl(
        1,
        Service::class.java,
        "getOrganizationRoles",
        "getOrganizationRoles()Ljava/lang/Iterable;",
        0
    ),
    (Service) -> Any? {
    override fun invoke(service: Service): Iterable<OrganizationRole>? = service.organizationRoles
}
