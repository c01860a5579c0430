/*
 * Function reference of arity one to Service.getProjectRoles: invoke returns the service's project
 * roles iterable, widened to Any? to satisfy Function1<Service, Any?>.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.security.ProjectRole
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigRootServiceEventMappingClosure1x11 : FunctionReferenceImpl(1, Service::class.java, "getProjectRoles", "getProjectRoles()Ljava/lang/Iterable;", 0), Function1<Service, Any?> {
    override fun invoke(p1: Service) = p1.projectRoles
}
