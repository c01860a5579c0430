/*
 * Immutable link configuration with an optional name and factory; the filter defaults to
 * childSecurityFilter() instead of null unless a caller passes one explicitly.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.childSecurityFilter
import jetbrains.gap.resource.components.ResourceFactory

open class LinkMetaData<Source : Entity, Target>(
        override val name: String? = null,
        override val factory: ResourceFactory<Source, Target?>? = null,
        override val filter: ((Source, Any?) -> Boolean)? = childSecurityFilter()
) : MetaData<Source, Target>
