/*
 * Immutable metadata held by a property delegate: an optional override name, an optional resource
 * factory and an optional read filter, which defaults to none.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory

open class PropertyMetaData<Source : Entity, Target> @PublishedApi internal constructor(
        override val name: String?,
        override val factory: ResourceFactory<Source, Target>?,
        override val filter: ((Source, Any?) -> Boolean)? = null
) : MetaData<Source, Target>
