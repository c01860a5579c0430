/*
 * Base for multi-value items about visibility changes: the target member is always "visibility",
 * and each subclass names the changed part of it.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
@Suppress("LeakingThis")
abstract class VisibilityActivityItem<T : Entity>(event: Event?) : MultiValueActivityItem<T>(event) {
    override val targetMember: String? get() {
        return "visibility"
    }

    /**
     * Names the part of visibility that changed, such as "permittedGroups".
     */
    abstract val targetSubMember: String?
}
