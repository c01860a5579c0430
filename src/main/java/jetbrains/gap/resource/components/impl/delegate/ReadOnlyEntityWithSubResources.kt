/*
 * Read-only entity resource that also takes DelegateBasedSubResourceGetter, used as the default
 * element wrapper of ReadOnlySequenceWithSubResources.
 */
package jetbrains.gap.resource.components.impl.delegate

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.ReadOnlyEntity

public open class ReadOnlyEntityWithSubResources<Type : Entity>(value: Type) : ReadOnlyEntity<Type>(value), DelegateBasedSubResourceGetter<Type>
