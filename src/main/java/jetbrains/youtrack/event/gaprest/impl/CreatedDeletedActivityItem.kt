/*
 * Base for activities that report created and deleted entities. Subclasses must supply both the
 * added list and the removed list, each of one entity type.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
public abstract class CreatedDeletedActivityItem<T : jetbrains.gap.resource.Entity>(_event: Event? = null) : ActivityItemImpl(_event) {
    override abstract val added: List<T>

    public override abstract val removed: List<T>
}
