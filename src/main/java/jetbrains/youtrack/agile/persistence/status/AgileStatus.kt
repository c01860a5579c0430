/*
 * Board status; validity is fixed at construction from whether errors is empty.
 */
package jetbrains.youtrack.agile.persistence.status

open class AgileStatus (val hasJobs: Boolean, val warnings: Sequence<String>, val errors: List<String>) {
  val isValid: Boolean = errors.isEmpty()
}
