/*
 * Gives a fixed description of installation telemetry and ignores the GapDocStringBuilder
 * receiver.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

val TelemetryRestDocClosure1x1x1: GapDocStringBuilder.() -> String = { "Telemetry data of the YouTrack installation." }
