/*
 * Unbound reference to Telemetry's onlineUsers member, callable on a Telemetry receiver.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.Telemetry

val TelemetryRestDocClosure1x1x42 = Telemetry::onlineUsers
