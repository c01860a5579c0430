/*
 * Filters and mappers for listing time sheets: the projects a user has pinned, the predefined
 * sheets of given projects, and the sheets a user owns. The filters are built as query searching
 * nodes, and the predefined sheets are turned into REST views.
 */
package jetbrains.youtrack.reports.timesheets.gap

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.issue.XdProjectPin
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.timesheets.persistence.XdTimeSheet
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode
import kotlinx.dnq.query.asSequence

/**
 * The user's pinned projects.
 */
internal class AbstractUserTimeSheetsPluginResourceInvokeGetAllPinnedProjectsClosure1x1(private val user: XdUser) : (FilteringContext, XdProjectPin) -> XdSearchingNode {
    /**
     * Both conditions must hold, so a pin of the user with pinned set to false does not match.
     */
    override fun invoke(context: FilteringContext, pin: XdProjectPin) = with(context) { (pin.user eq user) and (pin.pinned eq true) }
}

/**
 * Maps each matching pin to its project.
 */
internal val AbstractUserTimeSheetsPluginResourceInvokeGetAllPinnedProjectsClosure1x2 = XdProjectPin::project

/**
 * The predefined time sheets (no owner) of one of the given projects.
 */
internal class AbstractUserTimeSheetsPluginResourceInvokeGetAllClosure1x1(private val projects: List<XdProject>) : (FilteringContext, XdTimeSheet) -> XdSearchingNode {
    override fun invoke(context: FilteringContext, sheet: XdTimeSheet) = with(context) {
        (sheet.owner eq null) and (sheet.projects.asSequence().any { it in projects } eq true)
    }
}

internal object AbstractUserTimeSheetsPluginResourceInvokeGetAllClosure1x2 : (XdTimeSheet) -> TimeSheetView by {
    /**
     * Wraps the stored sheet's entity as a TimeSheetView for the REST layer.
     */
    XodusDatabase.wrap(TimeSheetView::class.java, it.entity)
}

/**
 * The time sheets the user owns.
 */
internal class AbstractUserTimeSheetsPluginResourceInvokeGetAllPresentedClosure1x1(private val user: XdUser) : (FilteringContext, XdTimeSheet) -> XdSearchingNode {
    /**
     * Only the owner link is compared, so predefined sheets, which have no owner, never match
     * here.
     */
    override fun invoke(context: FilteringContext, sheet: XdTimeSheet) = with(context) { sheet.owner eq user }
}
