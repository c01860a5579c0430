/*
 * Shared singleton property metadata whose two constructor arguments are both null.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity

internal object EmptyPropertyMeta : PropertyMetaData<Entity, Any?>(null, null) {}
