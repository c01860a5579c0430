/*
 * Sets up the XdFile to IdItem mapping by adding the content, MIME type and name properties, each
 * with a null getter. No UUID object handling is added.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile

internal object EventMappingConfigIdItemEventMappingClosure : (TypeDescriptorBuilder<XdFile, IdItem>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdFile, IdItem>) {
        builder.map(IdItemContentProperty, null)
        builder.map(IdItemMimeTypeProperty, null)
        builder.map(IdItemNameProperty, null)
    }
}
