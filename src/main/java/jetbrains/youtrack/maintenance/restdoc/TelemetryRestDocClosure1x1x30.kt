/*
 * Wraps Telemetry.totalTransactions as a property reference. The descriptor declares a getter
 * returning long.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry
import kotlin.jvm.internal.PropertyReference1Impl

internal object TelemetryRestDocClosure1x1x30 : PropertyReference1Impl(
        Telemetry::class.java, "totalTransactions", "getTotalTransactions()J", 0) {
    /**
     * The long value comes back boxed, and a receiver that is not a Telemetry makes the cast
     * throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as Telemetry).totalTransactions
}
