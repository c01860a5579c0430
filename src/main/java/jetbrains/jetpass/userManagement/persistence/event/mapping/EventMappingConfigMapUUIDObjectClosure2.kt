/*
 * Reads the id of any IdItem through a single shared function reference, for use wherever a
 * Function1 over IdItem is expected.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.IdItem
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUUIDObjectClosure2 : FunctionReferenceImpl(1, IdItem::class.java, "getId", "getId()Ljava/lang/String;", 0), Function1<IdItem, Any?> {
  override fun invoke(item: IdItem): String = item.id
}
