/*
 * Handles hub updates to profile attribute prototypes by reacting to renames. For each primitive
 * change of the "name" field, it filters XdCustomProfileAttribute with a closure built from that
 * change. It then processes the matches in batches of 1000 and logs progress with the old and new
 * names.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.event.PrimitiveChange
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.ring.persistence.XdCustomProfileAttribute
import kotlinx.dnq.query.filter

class CustomAttributePrototypeHubEventListener : FilteringHubEventListener<ProfileAttributePrototype>(false) {

  override fun updated(event: Event) {
    event.changes.filterIsInstance<PrimitiveChange>()
      .filter { it.fieldName == "name" }
      .forEach { change ->
        XdCustomProfileAttribute.filter(CustomAttributePrototypeHubEventListenerUpdatedClosure2x1(change)).processInBatches(
          "Custom attribute ${change.oldValue} has been renamed to ${change.newValue}, processed %d user profiles",
          1000,
          CustomAttributePrototypeHubEventListenerUpdatedClosure2x2(change)
        )
      }
  }
}
