/*
 * Reads the processor count from a Telemetry entity, and the result may be null.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

internal object TelemetryRestDocClosure1x1x8 : (Telemetry) -> Int? {
    override fun invoke(entity: Telemetry): Int? = entity.availableProcessors
}
