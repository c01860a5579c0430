/*
 * Provides a one-argument function reference to Service.getProjectRoles, returning the project
 * roles as an Iterable of ProjectRole or null.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.security.ProjectRole
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigServiceEventMappingClosure1x10 :
    FunctionReferenceImpl(1, Service::class.java, "getProjectRoles", "getProjectRoles()Ljava/lang/Iterable;", 0),
    (Service) -> Any? {
    override fun invoke(service: Service): Iterable<ProjectRole>? = service.projectRoles
}
