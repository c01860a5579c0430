/*
 * Declares one lookup that returns an entity's last event, or null.
 */
package jetbrains.youtrack.api.events

import kotlinx.dnq.XdEntity

interface EventService {
  fun getLastEvent(entity: XdEntity): Event?
}
