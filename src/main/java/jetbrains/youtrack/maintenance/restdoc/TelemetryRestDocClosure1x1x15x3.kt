package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns a fixed description of used memory, and the GapDocStringBuilder receiver is ignored.
 */
val TelemetryRestDocClosure1x1x15x3: GapDocStringBuilder.() -> String = { "Used memory." }
