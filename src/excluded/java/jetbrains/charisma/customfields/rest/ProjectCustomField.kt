package jetbrains.charisma.customfields.rest

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed

/**
 * A custom field of a project as the REST API shows it.
 */
@RestPublic
open class ProjectCustomField : DatabaseEntity() {
    open override val xdEntity: XdProjectCustomField by entityDelegate()

    val field: CustomField? by directed(CustomField::class.java).by("prototype")

    val project: Project? by directed(Project::class.java)

    var canBeEmpty: Boolean by boolean()

    var emptyFieldText: String? by string().by("nullValueText")

    var ordinal: Int by integer()

    var isPublic: Boolean by boolean()

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.project.let { project -> XodusDatabase.wrap(Project::class.java, project.entity).canUpdate() }
}

/**
 * The REST entity of a project field.
 */
fun wrapProjectField(field: Entity): ProjectCustomField =
        XodusDatabase.wrap(ProjectCustomField::class.java, field)
