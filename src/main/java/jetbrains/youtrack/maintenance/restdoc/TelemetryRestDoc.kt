/*
 * Declares TelemetryRestDoc as a GapDocContainer built by passing TelemetryRestDocClosure to its
 * constructor.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class TelemetryRestDoc : GapDocContainer(TelemetryRestDocClosure)
