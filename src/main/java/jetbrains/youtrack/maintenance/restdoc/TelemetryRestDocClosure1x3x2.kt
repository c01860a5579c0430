/*
 * Returns the same short fixed name string on every call.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object TelemetryRestDocClosure1x3x2 : () -> String {
    override fun invoke(): String =
        "Telemetry data"
}
