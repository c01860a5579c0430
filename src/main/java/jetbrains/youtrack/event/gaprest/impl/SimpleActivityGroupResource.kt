/*
 * Exposes a fixed list of activities as a JSON GET resource, returning the list unchanged.
 */
package jetbrains.youtrack.event.gaprest.impl

import javax.ws.rs.GET
import javax.ws.rs.Produces

import jetbrains.youtrack.event.gaprest.Activity

open class SimpleActivityGroupResource(val value: List<Activity>) {
    @get:GET
    @get:Produces("application/json")
    val entity: Iterable<Activity>
        get() = value
}
