/*
 * Marshals legacy custom field events by turning each removed and added link into its text through
 * the injected legacy category. The full form wraps the two lists with the event in a
 * LegacyChangeVO. The compatible form pairs them with the raw member name in a ChangeFieldVO.
 * Unlike the newer custom field marshaller, marshall here never returns null.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.legacy.LegacyCustomFieldCategory
import jetbrains.youtrack.rest.event.ChangeFieldVO
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import jetbrains.youtrack.rest.event.LegacyChangeVO
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class LegacyCustomFieldEventMarshaller : EventMarshaller {

    @Autowired
    private lateinit var legacyCustomFieldCategory: EventCategory

    override fun getCategory(): EventCategory = legacyCustomFieldCategory

    override fun marshall(event: Event): ChangeVO {
        // The injected category must be a LegacyCustomFieldCategory; any other bean makes this
        // cast throw ClassCastException.
        val cat = getCategory() as LegacyCustomFieldCategory
        // Computed once per event and handed to each link's presentation, which can use it for
        // links that have no value.
        val nullValue = cat.getNullValuePresentation(event)
        val removed = event.removedLinks.map { cat.getValuePresentation(event, it, nullValue) }
        val added = event.addedLinks.map { cat.getValuePresentation(event, it, nullValue) }
        return LegacyChangeVO(removed, added, event)
    }

    override fun marshallCompat(event: Event): CompatibleFieldVO? {
        val cat = getCategory() as LegacyCustomFieldCategory
        val nullValue = cat.getNullValuePresentation(event)
        // Used as it stands, possibly null, with no prototype lookup and no error logging, unlike
        // the newer custom field marshaller.
        val name = event.memberName
        val removed = event.removedLinks.map { cat.getValuePresentation(event, it, nullValue) }
        val added = event.addedLinks.map { cat.getValuePresentation(event, it, nullValue) }
        return ChangeFieldVO(name, removed, added)
    }
}
