package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns a constant description of the start date and time, ignoring the GapDocStringBuilder
 * receiver.
 */
val TelemetryRestDocClosure1x1x19x3: GapDocStringBuilder.() -> String = { "Date and time when YouTrack was started." }
