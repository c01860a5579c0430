/*
 * Serves one entity as a single-value resource whose further path segments are resolved by
 * DelegateBasedSubResourceGetter.
 */
package jetbrains.gap.resource.components.impl.delegate

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.SingleValueResource

public open class SingleValueWithSubResources<Type: Entity>(entity: Type) : SingleValueResource<Type>(entity), DelegateBasedSubResourceGetter<Type>
