/*
 * Converts custom field change events into REST change objects, in two forms. Both forms look up
 * the field prototype from the event's member name, then walk its changes through handleChanges.
 * Each value is sorted into removed or added by its status sign. The full form turns each value
 * into a typed bean when the field type has one (user, group, bundle) and uses text presentation
 * otherwise. The compatible form always uses text and logs an error when the prototype is missing.
 */
package jetbrains.youtrack.rest.event.marshaller

import java.util.LinkedList
import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.complex.group.GroupFieldType
import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.oldRest.OldRestBundleService
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.event.category.getPresentation
import jetbrains.youtrack.event.category.handleChanges
import jetbrains.youtrack.event.rollback.getDebugInfo
import jetbrains.youtrack.rest.event.ChangeFieldVO
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import jetbrains.youtrack.rest.event.CustomFieldChangeVO
import jetbrains.youtrack.rest.group.UserGroupRef
import jetbrains.youtrack.rest.user.beans.UserRef
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class CustomFieldEventMarshaller : EventMarshaller {

    @Autowired
    private lateinit var oldRestBundleService: OldRestBundleService

    @Autowired
    private lateinit var customFieldCategory: EventCategory

    override fun getCategory(): EventCategory = customFieldCategory

    override fun marshall(event: Event): ChangeVO? {
        // A null member name is looked up as an empty id. If no prototype matches, the event
        // yields no change and, unlike marshallCompat, nothing is logged.
        val prototype = XdAbstractCustomFieldPrototype.findPrototypeById(event.memberName ?: "")
            ?: return null

        // Computed once per event so that each changed value reuses the same converter; null means
        // this field type has no bean form.
        val beanCreator = prototype.beanOf()
        val presentationOf = { value: Any? -> event.getPresentation(prototype, value) }
        val removed = LinkedList<Any?>()
        val added = LinkedList<Any?>()
        // The third callback argument is ignored; only the value and its status decide where the
        // bean goes.
        event.handleChanges(prototype) { value, status, _ ->
            // Field types without a bean creator fall back to the plain text presentation
            val bean = if (beanCreator == null) presentationOf(value) else beanCreator(value)
            // A negative status counts as a removal; zero or positive counts as an addition, so
            // status -1 goes to removed and 0 or 1 go to added.
            if (status < 0) {
                removed.add(bean)
            } else {
                added.add(bean)
            }
        }

        // The prototype and event are passed along so the change object can describe the field
        // itself as well as its values.
        return CustomFieldChangeVO(removed, added, prototype, event)
    }

    /**
     * Same traversal as marshall, but every value becomes its text presentation, giving plain
     * string lists for the compatible format.
     */
    override fun marshallCompat(event: Event): CompatibleFieldVO? {
        val name = event.memberName ?: ""
        val prototype = XdAbstractCustomFieldPrototype.findPrototypeById(name)
        return if (prototype != null) {
            val removed = LinkedList<String>()
            val added = LinkedList<String>()
            val presentationOf = { value: Any? -> event.getPresentation(prototype, value) }
            event.handleChanges(prototype) { value, status, _ ->
                if (status < 0) {
                    removed.add(presentationOf(value))
                } else {
                    added.add(presentationOf(value))
                }
            }
            // The field is labelled by the prototype's presentation, not by the raw member name
            // from the event.
            ChangeFieldVO(prototype.presentation, removed, added)
        } else {
            // The event's debug info is logged so the broken event can be traced, and the null
            // return leaves it out of the output.
            logger.error { "Skip marshalling of corrupted custom field event ${getDebugInfo(event)}, event refers to the null prototype" }
            null
        }
    }

    /**
     * For user fields, a value that is not an Entity, or a user who must be anonymized, becomes
     * null and is still added to the list as null. Group values map to UserGroupRef, and bundle
     * values go to the old REST bundle service. Other types return null, so the caller falls back
     * to text.
     */
    private fun XdAbstractCustomFieldPrototype.beanOf(): ((Any?) -> Any?)? {
        return when (type) {
            is UserFieldType -> { entity ->
                (entity as? Entity)
                    ?.let { it.toXd<XdUser>() }
                    ?.takeIf { !userAnonymizationService.shouldAnonymize(it) }
                    ?.let { UserRef(it) }
            }
            is GroupFieldType -> { entity ->
                (entity as? Entity)?.let { UserGroupRef(it.toXd<XdUserGroup>()) }
            }
            is BundleCustomFieldType -> { entity -> oldRestBundleService.newFieldBean(entity as? Entity) }
            else -> null
        }
    }

    /**
     * Gives the class the logger used in marshallCompat.
     */
    companion object : KLogging()
}
