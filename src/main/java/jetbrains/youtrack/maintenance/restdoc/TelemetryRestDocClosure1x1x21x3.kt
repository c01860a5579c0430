package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns a fixed description of the background-thread count, and the builder receiver is unused.
 */
val TelemetryRestDocClosure1x1x21x3: GapDocStringBuilder.() -> String = { "Number of database background threads." }
