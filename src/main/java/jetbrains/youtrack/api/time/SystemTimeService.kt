/*
 * Supplies the current time as a Long through the now property.
 */
package jetbrains.youtrack.api.time

interface SystemTimeService {
  val now: Long
}
