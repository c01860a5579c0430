/*
 * Serves a user's time sheets as a REST collection, built for each user by invoke as an anonymous
 * resource that lists, deletes, replaces and creates sheets and opens a "data" sub-resource for
 * each one. The user's time tracking profile flag ownTimesheets decides what getAll lists: the
 * sheets of pinned projects, or a query over the user. doSet sets that flag to true, so after a
 * replace, listings take the own-sheets branch. The injected service is handed on to each data
 * sub-resource.
 */
package jetbrains.youtrack.reports.timesheets.gap

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.components.SequenceReplacer
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.RootEntitySequenceResource
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.core.persistent.issue.XdProjectPin
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.XodusEntityCreator
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.reports.timesheets.TimeSheetsService
import jetbrains.youtrack.reports.timesheets.persistence.XdTimeSheet
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import jetbrains.youtrack.timetracking.plugin.profile.timeTrackingProfileService

import kotlin.sequences.Sequence

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.toList
import kotlinx.dnq.query.asSequence

import org.springframework.beans.factory.annotation.Autowired

abstract class AbstractUserTimeSheetsPluginResource<T : User> {
    @Autowired
    lateinit var timeSheetsService: TimeSheetsService

    val path = "timesheets"

    /**
     * Each call builds a new resource object that captures item, and every access check compares
     * item's entity or a sheet's owner with the logged-in user.
     */
    operator fun invoke(item: T): Any = object : RootEntitySequenceResource<TimeSheetView>,
            SequenceReplacer<TimeSheetView>, XodusEntityCreator<TimeSheetView> {

        override val baseType = TimeSheetView::class

        // Only the user named by item may update; any other caller gets ForbiddenException.
        override fun assertUpdateAccess() {
            if (xdLoggedInUser != item.xdEntity) {
                throw ForbiddenException()
            }
        }

        override fun assertDeleteAccess(entity: TimeSheetView?) {
            // A null entity passes this check. A sheet without an owner also passes, but doDelete
            // then rejects it with BadRequestException.
            if (entity == null) return
            if (entity.xdEntity.owner != null && entity.xdEntity.owner != xdLoggedInUser) {
                throw ForbiddenException()
            }
        }

        override fun getAll(): Sequence<TimeSheetView> {
            val user = item.xdEntity
            // This profile flag chooses between the two listing branches below.
            val ownTimesheets = timeTrackingProfileService.getTimeTrackingProfile(user).ownTimesheets
            return if (!ownTimesheets) {//show timesheets of pinned projects with time tracking enabled
                // Pins are reduced to distinct projects and loaded with toList, so the time
                // tracking check runs in memory on each project.
                val pinnedProjects = XdProjectPin.filter(AbstractUserTimeSheetsPluginResourceInvokeGetAllPinnedProjectsClosure1x1(user))
                        .mapDistinct(AbstractUserTimeSheetsPluginResourceInvokeGetAllPinnedProjectsClosure1x2)
                        .toList()
                        .filter { it.getTimeTrackingSettings().enabled }
                XdTimeSheet.filter(AbstractUserTimeSheetsPluginResourceInvokeGetAllClosure1x1(pinnedProjects))
                        .asSequence()
                        .map(AbstractUserTimeSheetsPluginResourceInvokeGetAllClosure1x2)
            } else {//show user's timesheet record
                val presented = XdTimeSheet.filter(AbstractUserTimeSheetsPluginResourceInvokeGetAllPresentedClosure1x1(user))
                presented
                        .asSequence()
                        .map { XodusDatabase.wrap(TimeSheetView::class.java, it.entity) }
            }
        }

        override fun doDelete(entity: TimeSheetView) {
            if (entity.xdEntity.owner != null) {
                entity.delete()
            } else throw BadRequestException()
        }

        override fun getElementResource(element: TimeSheetView) = object : RootSequenceElementResource<TimeSheetView>(element, this), DelegateBasedSubResourceGetter<TimeSheetView> {

            override fun doGetSubResource(path: String): Any {
                return if (path == "data") {
                    val timeSheet = element.xdEntity
                    // A missing $top falls back to defaultTopValue, and a non-numeric value makes
                    // parseInt throw NumberFormatException.
                    val topParam = gapRequest?.getParameter("\$top")?.let { Integer.parseInt(it) } ?: defaultTopValue
                    // For example, $top=20000 is rejected with BadRequestException, while
                    // $top=10000 is accepted.
                    if (topParam > 10_000) {
                        throw BadRequestException("\$top parameter exceeded maximum value of 10_000")
                    }
                    TimeSheetDataResource(timeSheet, topParam, timeSheetsService)
                } else {
                    // Any path other than "data" is resolved by the default delegate lookup.
                    super<DelegateBasedSubResourceGetter>.doGetSubResource(path)
                }
            }
        }

        override fun doSet(newValue: List<TimeSheetView>): Sequence<TimeSheetView> {
            val ttProfile = timeTrackingProfileService.getTimeTrackingProfile(xdLoggedInUser)
            // Setting this flag makes later getAll calls list the user's own sheets instead of the
            // project-pin sheets.
            ttProfile.ownTimesheets = true
            // Every sheet owned by the logged-in user is loaded with toList before any is deleted,
            // so the replacement set starts empty.
            XdTimeSheet.filter { it.owner eq xdLoggedInUser }.toList().forEach {
                it.delete()
            }
            // List order becomes ordinal, so the third element of newValue is created with ordinal
            // 2.
            return newValue.mapIndexed { index, item ->
                doCreate(item).apply {
                    ordinal = index
                }
            }.asSequence()
        }

        override fun assertReplaceAccess() {
            // Replacing uses the same rule as updating, so only the user named by item may replace
            // the set.
            assertUpdateAccess()
        }
    }
}
