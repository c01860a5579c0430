/*
 * Exposes one project's time-tracking settings over REST: reading and partly updating them, and
 * listing, adding or removing its work item types. Each method first checks a permission on the
 * project: READ_WORK_ITEM for reads and UPDATE_PROJECT for changes. The work-type methods also
 * require time tracking to be enabled on the project. The settings update maps field names from
 * the request body to period-typed project custom fields through findPeriodField.
 */
package jetbrains.youtrack.rest.timetracking

import javax.ws.rs.BadRequestException
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.security.HasPermissionSecurityConstraint
import jetbrains.youtrack.rest.timetracking.pojo.TimeTrackingSettings
import jetbrains.youtrack.rest.timetracking.pojo.WorkItemType
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains

import org.springframework.stereotype.Component

@Transactional
@Produces("application/json;charset=UTF-8", "application/xml;charset=UTF-8")
@Component("old.timetracking.rest.AdminTimeTrackingResource")
@Path("/admin/project/{project}/timetracking")
class AdminTimeTrackingResource : Resource {

    @GET
    fun get(@Transformer("projectById") @PathParam("project") project: XdProject): TimeTrackingSettings {
        HasPermissionSecurityConstraint.check(Permission.READ_WORK_ITEM, project.entity)

        return TimeTrackingSettings(project.timeTrackingSettings)
    }

    @PUT
    fun put(@Transformer("projectById") @PathParam("project") project: XdProject,
            settings: TimeTrackingSettings): Response {
        HasPermissionSecurityConstraint.check(Permission.UPDATE_PROJECT, project.entity)

        val tts = project.timeTrackingSettings
        // Only the fields present in the body are applied, so a body carrying just `enabled`
        // leaves the estimation and spent-time fields as they were.
        settings.enabled?.let {
            tts.enabled = it
        }
        settings.estimation?.let {
            // An estimation object without a name is answered with 400 Bad Request rather than
            // clearing the field.
            tts.estimate = findPeriodField(project, it.name ?: throw BadRequestException())
        }
        settings.spentTime?.let {
            tts.spentTime = findPeriodField(project, it.name ?: throw BadRequestException())
        }
        // Changes are flushed before the 200 OK is built, so they are written while this request
        // is still being handled.
        flush()

        return Response.ok().build()
    }

    @GET
    @Path("/worktype")
    fun getWorkType(@Transformer("projectById") @PathParam("project") project: XdProject): List<WorkItemType> {
        HasPermissionSecurityConstraint.check(Permission.READ_WORK_ITEM, project.entity)
        // Listing the work types fails when time tracking is disabled, even for callers with read
        // permission.
        project.assertTimeTrackingEnabled()

        val settings = project.timeTrackingSettings
        return settings.workItemTypes.asSequence().map { WorkItemType(it) }.toList()
    }

    @PUT
    @Path("/worktype/{type}")
    fun addWorkType(@Transformer("projectById") @PathParam("project") project: XdProject,
                    @Transformer("workTypeById") @PathParam("type") type: XdWorkItemType): Response {
        HasPermissionSecurityConstraint.check(Permission.UPDATE_PROJECT, project.entity)
        project.assertTimeTrackingEnabled()

        val settings = project.timeTrackingSettings
        // Adding a type that is already linked changes nothing and still returns 200, so repeating
        // the same PUT gives the same result.
        if (!settings.workItemTypes.contains(type)) {
            settings.workItemTypes.add(type)
        }

        return Response.ok().build()

    }

    @DELETE
    @Path("/worktype/{type}")
    fun deleteWorkType(@Transformer("projectById") @PathParam("project") project: XdProject,
                       @Transformer("workTypeById") @PathParam("type") type: XdWorkItemType): Response {
        HasPermissionSecurityConstraint.check(Permission.UPDATE_PROJECT, project.entity)
        project.assertTimeTrackingEnabled()

        val settings = project.timeTrackingSettings
        // Removing a type that is not linked also returns 200, so DELETE can be repeated as well.
        if (settings.workItemTypes.contains(type)) {
            settings.workItemTypes.remove(type)
        }

        return Response.ok().build()
    }

    /**
     * Resolves a project custom field by name and accepts it only when its prototype has the
     * period type, returning it cast to the period field class.
     */
    private fun findPeriodField(project: XdProject, name: String): XdPeriodProjectCustomField {
        val spentTime = project.getProjectCustomField(name)
        // Rejects a name with no matching field on this project, which is what makes the non-null
        // assertion on the next line hold.
        assertExist("Project custom field", spentTime, name, true)
        spentTime!!

        if (spentTime.prototype.type != periodFieldType) {
            // Both branches give the same message, but the validation error refers to the field's
            // entity only when the field has not been removed.
            throw if (spentTime.isRemoved)
                ConstraintsValidationException(UserConstraintValidationException("$name field should have period type."))
            else
                ConstraintsValidationException(UserConstraintValidationException("$name field should have period type.", spentTime.entity))
        }
        // The cast relies on the period-type check above, which throws for every other field type.
        return spentTime as XdPeriodProjectCustomField
    }

}
