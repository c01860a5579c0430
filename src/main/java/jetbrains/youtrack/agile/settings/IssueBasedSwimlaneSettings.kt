/*
 * Settings for swimlanes built from issues, exposed over REST and backed by an
 * XdIssueBasedSwimlaneSettings entity. Swimlane values are computed from the settings on each read
 * rather than stored. The default card type is kept on the entity as a name and wrapped back into
 * a SwimlaneValue when read. updateFrom runs the base update first, then applies field, values and
 * default card type from another instance.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.FilterFieldLink
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings
import jetbrains.youtrack.api.rest.RestPublic
import kotlin.reflect.KProperty

@RestPublic
open class IssueBasedSwimlaneSettings : SwimlaneSettings() {

    override val xdEntity: XdIssueBasedSwimlaneSettings by entityDelegate()

    companion object {
        val CHILD_TO_PARENT_LINK_ID: String
            get() = issueLinkTypeAux.subtask!!.targetToSourceAssociationName
        val ISSUES: String = "Issue"
    }

    // Values are always computed from the settings themselves, never stored
    var values: Collection<SwimlaneValue> by delegate {
        // Each read builds a new SwimlaneValuesCollection over this settings object.
        OneWayDelegateImpl(
            { source: IssueBasedSwimlaneSettings, _: String, _: Class<out SwimlaneValue> ->
                SwimlaneValuesCollection(source)
            },
            SwimlaneValue::class.java,
            LinkMetaData(factory = SwimlaneValuesResourceFactory())
        )
    }

    override var field: FilterField by delegate { FilterFieldLink(name = "field") }

    // Stored as the card type name on the persistent entity
    var defaultCardType: SwimlaneValue? by nullableDelegate {
        object : PropertyDelegate<IssueBasedSwimlaneSettings, SwimlaneValue?>(
            PropertyMetaData(null, DefaultTaskTypeResourceFactory())
        ) {
            override fun getValue(thisRef: IssueBasedSwimlaneSettings, property: KProperty<*>): SwimlaneValue? {
                // A null stored name gives null; otherwise the stored value is wrapped together
                // with these settings.
                return thisRef.xdEntity.defaultCardType?.let { SwimlaneValue(it, thisRef) }
            }

            override fun setValue(thisRef: IssueBasedSwimlaneSettings, property: KProperty<*>, value: SwimlaneValue?) {
                // Only the name is kept, so setting null clears the stored card type.
                thisRef.xdEntity.defaultCardType = value?.name
            }
        }
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // The cast throws ClassCastException if another Entity type is passed in.
        that as IssueBasedSwimlaneSettings

        // The incoming field goes through find() instead of being passed on as it is.
        apply(that, IssueBasedSwimlaneSettings::field) {
            that.field.find()
        }
        apply(that, IssueBasedSwimlaneSettings::values)
        apply(that, IssueBasedSwimlaneSettings::defaultCardType)
    }
}
