/*
 * Supplies a builder callback for XdMergeAction against Serializable whose invoke body is empty,
 * so handing it to a builder registers nothing.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import java.io.Serializable
import jetbrains.jetpass.userManagement.persistence.dnq.XdMergeAction
import kotlin.jvm.internal.Lambda

internal object EventMappingConfigSerializableEventMappingClosure :
    Lambda<Unit>(1), (TypeDescriptorBuilder<XdMergeAction, out Serializable>) -> Unit {
    override fun invoke(descriptorBuilder: TypeDescriptorBuilder<XdMergeAction, out Serializable>) {
        // No fields are mapped for merge actions
    }
}
