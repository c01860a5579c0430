package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Returns a constant description of available memory, never touching the GapDocStringBuilder
 * receiver.
 */
val TelemetryRestDocClosure1x1x11x3: GapDocStringBuilder.() -> String = { "Available memory." }
