/*
 * Groups issue events on a fixed set of legacy members, such as subsystem, priority or fix
 * versions, into one category. A companion map ties each accepted member name to localization keys
 * for a title and an empty-value text and to a multi-value flag. match admits only members in that
 * map, and every helper resolves the event's entry from it. getField turns that entry into a
 * LegacyCustomField, while the presentation helpers render values for activity items.
 */
package jetbrains.youtrack.event.category.legacy

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.event.category.issue.IssueCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.legacy.LegacyCustomFieldActivityItem
import jetbrains.youtrack.event.rollback.getDebugInfo
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component("legacyCustomFieldCategory")
class LegacyCustomFieldCategory : AbstractEventCategory("LEGACY"), EntityEventCategoryMixin, IssueCategoryMixin {
    companion object {
        /**
         * Keys are event member names. Of the eight entries, only affectsVersions and fixVersions
         * are multi-valued, and adding a key here is enough for match to accept that member.
         */
        private val ACCEPTED_DESCRIPTORS: Map<String, LegacyCustomFieldDescriptor> =
                mapOf(
                        "subsystem" to LegacyCustomFieldDescriptor("Legacy_Subsystem", "LegacyEvents.no_subsystem", false),
                        "priority" to LegacyCustomFieldDescriptor("Legacy_Priority", "LegacyEvents.no_priority", false),
                        "state" to LegacyCustomFieldDescriptor("Legacy_State", "LegacyEvents.no_state", false),
                        "type" to LegacyCustomFieldDescriptor("Legacy_Type", "LegacyEvents.no_type", false),
                        "assignee" to LegacyCustomFieldDescriptor("Legacy_Assignee", "LegacyEvents.no_user", false),
                        "affectsVersions" to LegacyCustomFieldDescriptor("Legacy_Affected_version", "LegacyEvents.no_affected_version", true),
                        "fixVersions" to LegacyCustomFieldDescriptor("Legacy_Fixed_In_Version", "LegacyEvents.no_fix_version", true),
                        "fixedInBuild" to LegacyCustomFieldDescriptor("Legacy_Fixed_In_build", "LegacyEvents.no_fix_in_build", false)
                )
    }

    /**
     * Both the entity mixin's check and membership in the map must hold. The super call is
     * qualified because more than one supertype supplies match.
     */
    override fun match(e: Event): Boolean {
        return super<EntityEventCategoryMixin>.match(e) && ACCEPTED_DESCRIPTORS.containsKey(e.memberName)
    }

    /**
     * A new field is built per call. For a "fixVersions" event it is titled by the localized
     * Legacy_Fixed_In_Version text and is multi-valued.
     */
    override fun getField(event: Event): IField? = LegacyCustomField(getTitle(event), isMultiple(event))

    /**
     * An "assignee" event with an entity shows the user's visible name with login. Anything else
     * reads the entity's "name" property, with nullVal passed to that lookup. If the chosen branch
     * yields null, the localized Events.lost_change message is returned.
     */
    fun getValuePresentation(event: Event, entity: Entity?, nullVal: String): String {
        return (if (event.memberName == "assignee" && entity != null) {
            entity.toXd<XdUser>().visibleNameWithLogin
        } else PrimitiveAssociationSemantics.get(entity, "name", String::class.java, nullVal)) ?: localizer.localizedMsg("Events.lost_change")
    }

    override fun createActivity(e: Event): LegacyCustomFieldActivityItem {
        return LegacyCustomFieldActivityItem(e)
    }

    /**
     * Wraps the localized empty text in angle brackets. For a "state" event, the
     * LegacyEvents.no_state text x becomes "<x>".
     */
    fun getNullValuePresentation(event: Event): String {
        return "<" + localizer.localizedMsg(getDescriptor(event).l10nNullValueKey) + ">"
    }

    fun getTitle(event: Event): String = localizer.localizedMsg(getDescriptor(event).l10nTitleKey)

    fun isMultiple(event: Event): Boolean = getDescriptor(event).isMultiple

    /**
     * A member missing from the map throws IllegalArgumentException carrying the event's debug
     * info. That means the public helpers work only on events that match would accept.
     */
    private fun getDescriptor(event: Event): LegacyCustomFieldDescriptor {
        return ACCEPTED_DESCRIPTORS[event.memberName] ?: throw IllegalArgumentException("Event ${getDebugInfo(event)} is not legacy")
    }

    /**
     * Holds the two localization keys and the multi-value flag for one legacy member.
     */
    private data class LegacyCustomFieldDescriptor(val l10nTitleKey: String,
                                                   val l10nNullValueKey: String,
                                                   val isMultiple: Boolean)
}
