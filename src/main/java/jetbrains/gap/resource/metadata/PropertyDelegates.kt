/*
 * Returns the shared empty metadata, cast to the caller's type parameters.
 */
package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity

fun <Source : Entity, Target> simple(): PropertyMetaData<Source, Target> = EmptyPropertyMeta as PropertyMetaData<Source, Target>
