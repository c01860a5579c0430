/*
 * Contract for turning events of one category into REST change objects, in a full form and a
 * compatible form.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO

interface EventMarshaller {

    fun getCategory(): EventCategory

    fun marshall(event: Event): ChangeVO?

    fun marshallCompat(event: Event): CompatibleFieldVO?
}
