/*
 * The REST view of a project custom field, backed by an XdProjectCustomField. field and project
 * are read-only wrappers of its prototype and its project. The other properties map to stored
 * properties, and emptyFieldText maps to nullValueText. Reading follows the field's own READ
 * check, and updating follows the project's update rule.
 */
package jetbrains.charisma.customfields.rest

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.simple
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.BooleanWrapper
import jetbrains.youtrack.gaprest.db.helpers.IntWrapper

/**
 * A custom field of a project as the REST API shows it.
 */
@RestPublic
open class ProjectCustomField : DatabaseEntity() {
    open override val xdEntity: XdProjectCustomField by entityDelegate()

    /**
     * Wraps the prototype's entity as a CustomField, so clients reach the prototype's name and
     * localizedName through it.
     */
    val field: CustomField? by readOnlyDelegate { XodusDatabase.wrap(CustomField::class.java, xdEntity.prototype.entity) }

    val project: Project? by readOnlyDelegate { XodusDatabase.wrap(Project::class.java, xdEntity.project.entity) }

    var canBeEmpty: Boolean by BooleanWrapper<ProjectCustomField>(simple())

    /**
     * The REST name differs from the stored property; the value is read from and written to
     * nullValueText.
     */
    var emptyFieldText: String? by string().by("nullValueText")

    var ordinal: Int by IntWrapper<ProjectCustomField>(simple())

    var isPublic: Boolean by BooleanWrapper<ProjectCustomField>(simple())

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    /**
     * Anyone who may update the project may change its fields, whereas a CustomField needs
     * ADMIN_UPDATE_APP.
     */
    override fun canUpdate(): Boolean = xdEntity.project.let { project -> XodusDatabase.wrap(Project::class.java, project.entity).canUpdate() }
}

/**
 * The REST entity of a project field.
 */
fun wrapProjectField(field: Entity): ProjectCustomField =
        XodusDatabase.wrap(ProjectCustomField::class.java, field)
