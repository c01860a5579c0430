package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.timetracking.periodFieldType
import kotlinx.dnq.query.asIterable

/**
 * The fields of the given projects that the user can read, each once, in project order.
 */
private fun availableFields(projects: Iterable<XdProject>, user: XdUser): List<XdCustomFieldPrototype> =
    projects.flatMap { project ->
        project.fields.asIterable().filter { it.isAccessible(Operation.READ, user) }
    }.map { it.prototype }.distinct()

/**
 * Fields that can make the columns of a board: fields with a set of values.
 */
fun getAvailableColumnFields(projects: Iterable<XdProject>, user: XdUser): List<XdCustomFieldPrototype> =
    availableFields(projects, user).filter { prototype ->
        projects.any { prototype.getProjectCustomField(it) is XdBundleProjectCustomField }
    }

/**
 * Fields whose values can make the swimlanes of a board: fields with a set of values.
 */
fun getAvailableIssueBasedSwimlanesFields(projects: Iterable<XdProject>, user: XdUser): List<XdCustomFieldPrototype> =
    getAvailableColumnFields(projects, user)

/**
 * Fields that can hold the estimation of the issues of a board: period fields.
 */
fun getAvailableEstimationFields(projects: Iterable<XdProject>, user: XdUser): List<XdCustomFieldPrototype> =
    availableFields(projects, user).filter { it.type == periodFieldType }
