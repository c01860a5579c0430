/*
 * Base for activity items whose removed and added values are each a single nullable value of type
 * T.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
abstract class SingleValueActivityItem<T>(event: Event? = null) : ActivityItemImpl(event) {
    abstract override val removed: T?
    abstract override val added: T?
}
