package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns a fixed description of application uptime, and the builder receiver goes unused.
 */
val TelemetryRestDocClosure1x1x17x3: GapDocStringBuilder.() -> String = { "Uptime of the YouTrack application." }
