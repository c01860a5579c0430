/*
 * Wraps Telemetry.databaseSize as a property reference. The descriptor declares a getter returning
 * String.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry
import kotlin.jvm.internal.PropertyReference1Impl

internal object TelemetryRestDocClosure1x1x36 : PropertyReference1Impl(
        Telemetry::class.java, "databaseSize", "getDatabaseSize()Ljava/lang/String;", 0) {
    /**
     * Any receiver that is not a Telemetry, null included, makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as Telemetry).databaseSize
}
