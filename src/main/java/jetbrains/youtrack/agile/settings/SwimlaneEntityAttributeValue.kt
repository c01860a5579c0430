/*
 * Serves one attribute-based swimlane value over REST, backed by a stored XdAttributeValue under
 * its swimlane settings, which in turn belong to an agile board. Reads go through the stored
 * entity, and the presentation is computed from the board and the parent settings' field.
 * updateFrom either links the value to a tag the caller may see, or creates or updates it from the
 * field. canAccess hides values whose tag the logged-in user cannot read, and matchesProject
 * decides whether a project can hold the value.
 */
package jetbrains.youtrack.agile.settings

import com.fasterxml.jackson.annotation.JsonIgnore

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.issueFolders.IssueTag
import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.swimlane.AttributeBasedSettingsLogic
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.persistent.XdIssueTag

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

@RestPublic
open class SwimlaneEntityAttributeValue() : DatabaseAttributeValue(), SwimlaneAttributeValue {
    override var name: String? by string()
    override val xdEntity: XdAttributeValue
        get() = xdEntityDelegate.value
    override val isResolved: Boolean
        get() = false
    override val swimlaneSettings: XdAttributeBasedSwimlaneSettings
        get() = xdEntity.parent

    /**
     * Needs a parent; the !! throws NullPointerException when the value is not attached to
     * settings.
     */
    override val presentation: String?
        get() = predefinedFieldAwarePresentation(agileEntity, parent!!.field)

    override val field: IField
        get() = super<SwimlaneAttributeValue>.field

    override val agileEntity: XdAgile
        @JsonIgnore
        get() = parent!!.parent!!.xdEntity

    override val wrappedEntity: TransientEntity
        @JsonIgnore
        get() = entity
    override val entityLocalId: Long
        @JsonIgnore
        get() = entity.id.localId

    /**
     * Asks the board's swimlane logic for the filter node of this value and narrows the query with
     * it; the cast requires the board to use attribute-based logic.
     */
    override fun filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue> = issues.query((agileEntity.swimlaneSettingsLogic as AttributeBasedSettingsLogic).createSwimlaneFilterNode(xdEntity))

    override fun updateFrom(that: Entity) {
        super<DatabaseAttributeValue>.updateFrom(that)
        that as SwimlaneEntityAttributeValue
        // The tag branch runs only when the caller both provides relatedTag and sets it to a
        // non-null value; otherwise the value is handled through the field.
        if (!that.provides(SwimlaneEntityAttributeValue::relatedTag) || that.relatedTag == null) {
            val isNew = entity.isNew
            if (isNew) {
                apply(that, SwimlaneEntityAttributeValue::name)
                // A field without a custom field prototype is resolved by name on the board; an
                // unknown name rejects the request with ForbiddenException, and a tag result is
                // also linked.
                if (field.customFieldPrototype == null) {
                    val relatedValue = getFieldValueByName(xdEntity.parent.parent, field, that.name!!) ?: throw ForbiddenException("Can't create value")
                    if (relatedValue is XdIssueTag) {
                        xdEntity.relatedTag = relatedValue
                    }
                } else {
                    newBundleValue(that)
                }
            } else {
                // If the name still equals the presentation, the name was never customised, so it
                // follows the new presentation after the update.
                val needChangeName = name == presentation
                updateValue(that)
                if (needChangeName && that.provides(SwimlaneEntityAttributeValue::presentation)) {
                    name = that.presentation
                }
            }
        } else {
            // findSecured resolves the incoming tag, and the name is then copied from the resolved
            // tag.
            relatedTag = that.relatedTag?.findSecured()
            name = relatedTag?.name
        }
    }


    override fun doFind(): SwimlaneAttributeValue = find() as SwimlaneAttributeValue
    override fun canAccess(): Boolean {
        // A value with no tag is always visible; a tagged value needs READ access to that tag for
        // the logged-in user.
        return relatedTag == null || relatedTag?.xdEntity!!.isAccessible(Operation.READ, xdLoggedInUser)
    }

    // entities
    private val xdEntityDelegate = entityDelegate<XdAttributeValue>(this)

    var parent by nullableDelegate { parent_many_wrapper<SwimlaneEntityAttributeValue, AttributeBasedSwimlaneSettings>(AttributeBasedSwimlaneSettings::class.java, AttributeBasedSwimlaneSettings::values) }
    var relatedTag by directed(IssueTag::class.java)

    override fun matchesProject(project: XdProject): Boolean {
        // For the project filter field, the value's name is compared with the project's short
        // name.
        if (swimlaneSettings.filterField == predefinedFieldProject) {
            return project.shortName == name
        } else {
            // With no field set, every project matches; otherwise the project must have that field
            // and accept the name as a value string, so a project without the field gives false.
            val swimlaneField = swimlaneSettings.field ?: return true
            return swimlaneField.getProjectCustomField(project)?.canSetValueString(name) ?: false
        }
    }
}
