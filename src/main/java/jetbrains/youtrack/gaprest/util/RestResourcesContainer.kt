package jetbrains.youtrack.gaprest.util

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource

/**
 * Holds the registered REST resources and the additional resources
 */
class RestResourcesContainer {
    /**
     * Both arrays must be assigned before first read.
     */
    lateinit var resources: Array<Resource<out Entity>>
    lateinit var additionalResources: Array<AdditionalResource>
}
