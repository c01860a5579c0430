/*
 * Exposes stored aggregation change data as an API change. Its field name comes from the
 * descriptor's apiField, and its type is the container's API type for the data's field type. Child
 * changes are converted only when they are read.
 */
package jetbrains.jetpass.dao.dnq.api.event

import jetbrains.jetpass.api.event.AggregationChange
import jetbrains.jetpass.api.event.Change
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.event.change.AggregationChangeData
import jetbrains.jetpass.userManagement.persistence.event.mapping.MappedFieldDescriptor

class JetPassAggregationChange(
        descriptor: MappedFieldDescriptor,
        private val change: AggregationChangeData,
        private val container: JetPassDAOContainer
) : JetPassChange(descriptor.apiField, change.fieldType?.let(container::getAPIType)), AggregationChange {

    override val childChanges: Sequence<Change>
        get() = legacyTransactional {
            change.fieldType
                    ?.let(container::getDescriptorForEntityType)
                    .let { innerDescriptor -> JetPassEvent.toChanges(change.children, container, innerDescriptor) }
        }
}
