/*
 * Base for marshallers of single-valued properties: marshall wraps the event in PropertyChangeVO,
 * and marshallCompat builds old and new value lists from two overridable presentation hooks.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.rest.removeInvalidXmlChars
import jetbrains.youtrack.rest.event.ChangeFieldVO
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import jetbrains.youtrack.rest.event.PropertyChangeVO

abstract class SimplePropertyEventMarshaller: EventMarshaller {

    override fun marshall(event: Event): ChangeVO {
        return PropertyChangeVO(event)
    }

    override fun marshallCompat(event: Event): CompatibleFieldVO {
        // A null presentation becomes an empty list, otherwise a one-element list with invalid XML
        // characters removed; an old value 5 and no new value give ["5"] and [].
        val oldValues = getOldValuePresentation(event)?.let { listOf(removeInvalidXmlChars(it)) } ?: emptyList<String>()
        val newValues = getNewValuePresentation(event)?.let { listOf(removeInvalidXmlChars(it)) } ?: emptyList<String>()
        return ChangeFieldVO(event.memberName, oldValues, newValues)
    }

    open fun getOldValuePresentation(e: Event): String? = e.oldPropertyValue?.toString()

    open fun getNewValuePresentation(e: Event): String? = e.newPropertyValue?.toString()
}
