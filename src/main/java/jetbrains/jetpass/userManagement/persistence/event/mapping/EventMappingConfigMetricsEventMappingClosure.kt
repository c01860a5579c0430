/*
 * Supplies the type-descriptor setup for XdMetrics entities mapped to the Metrics API type: invoke
 * calls mapUUIDObject on the builder and nothing else.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.userManagement.persistence.dnq.XdMetrics

internal object EventMappingConfigMetricsEventMappingClosure : (TypeDescriptorBuilder<XdMetrics, out Metrics>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdMetrics, out Metrics>) {
        builder.mapUUIDObject()
    }
}
