/*
 * Exposes a stored link change as an API LinkChange: the field name comes from the mapped
 * descriptor, and a non-null stored field type is translated through the container.
 */
package jetbrains.jetpass.dao.dnq.api.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.event.LinkChange
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.event.change.LinkChangeData
import jetbrains.jetpass.userManagement.persistence.event.mapping.MappedFieldDescriptor

internal class JetPassLinkChange constructor(descriptor: MappedFieldDescriptor, private val change: LinkChangeData, private val container: JetPassDAOContainer) : JetPassChange(descriptor.apiField, change.fieldType?.let { container.getAPIType(it) }), LinkChange {
    // Each read wraps the stored entries anew and lazily, so link ids are resolved only as a
    // consumer iterates.
    override val added: Iterable<JetPassLinkData> get() = change.added.asSequence()
            .map { JetPassLinkData(it, container) }
            .asIterable()

    override val removed: Iterable<JetPassLinkData> get() = change.removed.asSequence()
            .map { JetPassLinkData(it, container) }
            .asIterable()

    private fun Iterable<Entity>.toSequence(): List<String> = this.asSequence()
            .map { container.convert(it) }
            .toList()
}
