/*
 * Serves admin REST endpoints under /admin/timetracking for reading and changing the global
 * work-time settings, and for listing, reading, creating, updating and deleting work item types.
 * Each endpoint first checks admin read or write permission. Write endpoints change persistent
 * entities and call flush() before building their response. Path ids are turned into
 * XdWorkItemType entities by the "workTypeById" transformer.
 */
package jetbrains.youtrack.rest.timetracking

import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.rest.security.HasAdminReadSecurityConstraint
import jetbrains.youtrack.rest.security.HasAdminWriteSecurityConstraint
import jetbrains.youtrack.rest.timetracking.pojo.WorkItemType
import jetbrains.youtrack.rest.timetracking.pojo.WorkTimeSettings
import jetbrains.youtrack.timetracking.workTimeSettings
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.plugin.WeekDays

import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Component

import webr.framework.url.UrlUtil

@Transactional
@Path("/admin/timetracking")
@Produces("application/json;charset=UTF-8", "application/xml;charset=UTF-8")
@Component("old.timetracking.rest.AdminWorkTimeSettingsResource")
class AdminWorkTimeSettingsResource : Resource {

    @GET
    fun get(): WorkTimeSettings {
        HasAdminReadSecurityConstraint.check()
        return WorkTimeSettings(workTimeSettings)
    }

    @PUT
    fun update(settings: WorkTimeSettings): Response {
        HasAdminWriteSecurityConstraint.check()
        // Fields that are null in the body are left unchanged, so a partial update works; hours
        // are stored as minutes, e.g. 8 becomes 480.
        settings.hoursADay?.apply {
            workTimeSettings.minutesADay = this * 60
        }
        settings.daysAWeek?.apply {
            workTimeSettings.daysAWeek = this
        }
        settings.workDay?.apply {
            // Day indexes map to WeekDays ordinals; duplicates are skipped
            val workWeekDays = ArrayList<WeekDays>()
            // Order of first appearance is kept, e.g. [0, 2, 0] yields the ordinals 0 and 2; an
            // index outside the ordinal range makes values()[i] throw before the stored list is
            // replaced.
            for (i in this) {
                val weekDay = WeekDays.values()[i]
                if (workWeekDays.indexOf(weekDay) == -1) {
                    workWeekDays.add(weekDay)
                }
            }
            workTimeSettings.worksDaysOfWeek = workWeekDays
        }
        // Persists every change above before the 200 response is returned.
        flush()
        return Response.ok().build()
    }

    @GET
    @Path("/worktype")
    fun getWorkTypes(): List<WorkItemType> {
        HasAdminReadSecurityConstraint.check()
        return XdWorkItemType.all().asSequence().map { WorkItemType(it) }.toList()
    }

    @GET
    @Path("/worktype/{type}")
    fun getWorkType(@Transformer("workTypeById") @PathParam("type") type: XdWorkItemType): WorkItemType {
        HasAdminReadSecurityConstraint.check()
        return WorkItemType(type)
    }

    @PUT
    @Path("/worktype/{type}")
    fun updateWorkType(@Transformer("workTypeById") @PathParam("type") type: XdWorkItemType, newType: WorkItemType): Response {
        HasAdminWriteSecurityConstraint.check()
        // Same partial-update rule as the settings: only non-null fields overwrite the entity.
        newType.name?.apply { type.name = this }
        newType.autoAttached?.apply { type.autoAttached = this }
        flush()
        return Response.ok().build()
    }

    @POST
    @Path("/worktype")
    fun newWorkType(type: WorkItemType): Response {
        HasAdminWriteSecurityConstraint.check()
        val result = XdWorkItemType.new {
            // Only the name is copied from the body, and a missing name makes !! throw.
            name = type.name!!
        }
        flush()
        // Answers 201 with a Location that points to the new type's entity id under
        // admin/timetracking/worktype.
        return Response.created(
            UrlUtil.getRestPathUri("admin", "timetracking")
                .addPathElements("worktype", result.entity.toIdString())
                .addQueryParameters()
                .toURI()
        ).build()
    }

    @DELETE
    @Path("/worktype/{type}")
    fun deleteWorkType(@Transformer("workTypeById") @PathParam("type") type: XdWorkItemType): Response {
        HasAdminWriteSecurityConstraint.check()
        type.delete()
        flush()
        return Response.ok().build()
    }
}
