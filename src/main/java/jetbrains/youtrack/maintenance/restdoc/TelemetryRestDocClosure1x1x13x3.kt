package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns a fixed description of allocated memory, and the builder receiver is unused.
 */
val TelemetryRestDocClosure1x1x13x3: GapDocStringBuilder.() -> String = { "Allocated memory." }
