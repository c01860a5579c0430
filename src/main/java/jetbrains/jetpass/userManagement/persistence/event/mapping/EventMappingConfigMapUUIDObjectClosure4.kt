/*
 * Reads the aliases of any IdItem as an Iterable of Alias through a shared one-argument function
 * reference, usable wherever a Function1 over IdItem is wanted.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.api.IdItem
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUUIDObjectClosure4 : FunctionReferenceImpl(1, IdItem::class.java, "getAliases", "getAliases()Ljava/lang/Iterable;", 0),
                                                          Function1<IdItem, Any?> {
  override fun invoke(item: IdItem): Iterable<Alias> = item.aliases
}
