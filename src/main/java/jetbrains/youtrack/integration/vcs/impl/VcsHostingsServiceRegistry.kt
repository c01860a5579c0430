/*
 * Looks up the service for a processor in the general VCS service registry and casts it to a
 * VcsHostingService typed to that processor.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.integration.service.VcsServiceRegistry
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

import org.springframework.stereotype.Service

@Service
class VcsHostingsServiceRegistry(private val serviceRegistry: VcsServiceRegistry) {
    fun <T : XdVcsHostingChangesProcessor> serviceOf(processor: T): VcsHostingService<T, *> =
        serviceRegistry.serviceOf(processor) as VcsHostingService<T, *>
}
