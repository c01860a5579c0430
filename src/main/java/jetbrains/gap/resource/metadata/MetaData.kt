package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory

/**
 * What a delegated property says about itself: the name it is stored under (null: the property
 * name), the factory of its sub-resource and the filter of the values a caller may read.
 */
interface MetaData<Source : Entity, out Target> {
    val name: String?
    val factory: ResourceFactory<Source, out Target?>?
    val filter: ((Source, Any?) -> Boolean)?
}
