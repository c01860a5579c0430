/*
 * Collects every VcsService bean and picks the one for a server or a processor: by integration
 * type string for servers, by entity type for processors.
 */
package jetbrains.youtrack.integration.service

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.XdVcsServer
import kotlinx.dnq.XdModel
import org.springframework.stereotype.Service

@Service("vcsServiceRegistry")
class VcsServiceRegistry(val services: List<VcsService<*>>) {
    /**
     * On duplicate entity types, the later service in the list wins.
     */
    private val servicesMap = services.map { it.entityType to it }.toMap()

    /**
     * This is a linear search that returns the first service whose integration type matches. An
     * unknown type raises IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    fun find(server: XdVcsServer): VcsService<XdVcsChangeProcessor> {
        val type = server.integrationType
        val service = services.find { it.integrationType == type } ?: throw IllegalArgumentException("Unknown integration type $type")
        return service as VcsService<XdVcsChangeProcessor>
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : XdVcsChangeProcessor> serviceOf(processor: T) : VcsService<T> =
            servicesMap[XdModel.get(processor.entity.type)!!.entityType] as VcsService<T>

}
