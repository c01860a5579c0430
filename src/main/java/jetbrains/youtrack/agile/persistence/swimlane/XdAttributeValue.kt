/*
 * Stores one value of an attribute-based swimlane, owned by its parent settings through the
 * parent's values link and holding a required name and an optional tag. The matches method decides
 * whether an issue's value belongs to this swimlane, and getValueForProject turns the stored name
 * back into a value through the parent's field.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.EntityContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp

class XdAttributeValue(entity: Entity) : XdEntity(entity), EntityContainer<Entity> {
    companion object : XdNaturalEntityType<XdAttributeValue>("AttributeValue", LegacyStoreContainer)

    var parent: XdAttributeBasedSwimlaneSettings by xdParent<XdAttributeValue, XdAttributeBasedSwimlaneSettings>(XdAttributeBasedSwimlaneSettings::values)

    var name by xdRequiredStringProp()


    /**
     * Deleting the tag also deletes this value (CASCADE).
     */
    var relatedTag: XdIssueTag? by xdLink0_1(XdIssueTag, onTargetDelete = OnDeletePolicy.CASCADE)

    fun matches(value: Any?): Boolean {
        return if (relatedTag != null) {
            // When a tag is set, the name is never consulted and the match is by equality with the
            // tag.
            relatedTag == value
        } else {
            // Compare the value's non-localized rendering with the stored name
            parent.filterField.valueRenderer?.render(value, DetalizationLevel.PRIMITIVE_NO_LOCALIZATION) == name
        }
    }

    /**
     * Returns null if the parent has no field or the project has no custom field for it; otherwise
     * the name is parsed by that project field.
     */
    fun getValueForProject(project: XdProject): Any? = parent.field?.getProjectCustomField(project)?.createValueFromString(name)

    override val wrappedEntity: Entity? get() = entity

    override val entityLocalId: Long get() = entityId.localId
}
