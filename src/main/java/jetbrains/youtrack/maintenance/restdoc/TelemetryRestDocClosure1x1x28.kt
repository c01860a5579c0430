/*
 * Wraps Telemetry.blobStringsCacheHitRate as a property reference. The descriptor declares a
 * getter returning String.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry
import kotlin.jvm.internal.PropertyReference1Impl

internal object TelemetryRestDocClosure1x1x28 : PropertyReference1Impl(
        Telemetry::class.java, "blobStringsCacheHitRate", "getBlobStringsCacheHitRate()Ljava/lang/String;", 0) {
    /**
     * Any receiver that is not a Telemetry, null included, makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as Telemetry).blobStringsCacheHitRate
}
