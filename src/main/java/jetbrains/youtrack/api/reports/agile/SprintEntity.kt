/*
 * Wraps a sprint and exposes its underlying persistent XdEntity for direct access.
 */
package jetbrains.youtrack.api.reports.agile

import kotlinx.dnq.XdEntity

interface SprintEntity {
    val xdEntity: XdEntity
}
