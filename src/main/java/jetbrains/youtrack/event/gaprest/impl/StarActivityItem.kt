/*
 * Tags activity item for stars; its id appends "-s" so it differs from the inherited id.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.gaprest.RestInternal

@RestInternal
open class StarActivityItem(event: Event? = null) : TagsActivityItem(event) {
    override val id: String get() {
        return super.id + "-s"
    }
}
