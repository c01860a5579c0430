/*
 * Serves the "reports" REST collection, narrowing the reports that the service reports as
 * accessible by the optional query parameters pinned, owned, name and types. It also gives each
 * report its own sub-resources: CSV and XLSX export, and a list of the owner's projects. An export
 * looks up the report's renderer in the settings, takes the renderer's export data source and
 * passes it to an exporter picked by MIME type. Reading requires admin-update or read-report
 * permission, and updating requires admin-update or create-report permission.
 */
package jetbrains.youtrack.reports

import javax.servlet.http.HttpServletResponse
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.defaultSecurityFilter
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.filters.ReadWriteTransactional
import jetbrains.youtrack.reports.impl.XdReportPin
import jetbrains.youtrack.reports.impl.gap.Report

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct

import org.springframework.beans.factory.annotation.Autowired

import webr.framework.controller.BaseApplication

@Path("reports")
class ReportsResource : XodusRootEntitySequenceResource(gapStoreProvider, reportTypeMapping, defaultSecurityFilter) {
  @Autowired
  private lateinit var reportsService: ReportsService
  @Autowired
  private lateinit var reportsSettingsImpl: ReportsSettingsImpl

  /**
   * Missing parameters apply no filter, so a bare request returns every accessible report. For
   * example, "?pinned=true&types=A,B" keeps only the reports the caller pinned whose wrapped class
   * simple name is exactly A or B.
   */
  override fun getAll(): Sequence<DatabaseEntity> {
    val request = BaseApplication.getRequest()

    // toBoolean returns true only for "true" in any letter case, so a value such as "1" or "yes"
    // counts as false.
    val onlyPinned = request.getParameter("pinned")?.toBoolean() ?: false
    val onlyOwned = request.getParameter("owned")?.toBoolean() ?: false
    val name = request.getParameter("name")
    val types = request.getParameter("types")?.split(",")

    val allReports = reportsService.accessibleReports()
    // Intersecting with the caller's pin records drops pinned reports that are no longer
    // accessible. The pins are reduced to distinct values first, so duplicate pins do not repeat a
    // report.
    var sourceQuery = if (onlyPinned) {
      allReports.intersect(XdReportPin.filter {
        it.user eq xdLoggedInUser
      }.mapDistinct(ReportsResourceGetAllClosure2))
    } else allReports

    if (onlyOwned) {
      sourceQuery = sourceQuery.filter { it.owner.eq(xdLoggedInUser) }
    }

    if (name != null) {
      sourceQuery = sourceQuery.filter(ReportsResourceGetAllClosure4(name))
    }

    // The types filter runs in memory after each entity is wrapped. It matches case-sensitive
    // simple names, and the comma split does not trim spaces, so "A, B" never matches B.
    return sourceQuery.asSequence()
        .map { typeMapping.wrap(it.entity) }
        .filter { types == null || types.contains(it::class.java.simpleName) }
  }

  override fun getElementResource(element: DatabaseEntity): Any = object : RootSequenceElementResource<DatabaseEntity>(element, this@ReportsResource), DelegateBasedSubResourceGetter<DatabaseEntity> {
    @ReadWriteTransactional
    override fun getEntity(): Entity = super.getEntity()

    @GET
    @Path("export/csv")
    @Produces("text/csv")
    @ReadWriteTransactional
    fun exportReportCsv(@Context response: HttpServletResponse) {
      val report = getEntity() as Report<*>
      val xdReport = report.xdEntity
      // When no renderer is registered for the report's type, the request answers 404 instead of
      // returning an empty file.
      val renderer = reportsSettingsImpl.getByReport(xdReport) ?: throw NotFoundException("Report type ${xdReport.getType()} not found")

      // The !! turns a missing CSV exporter into an exception rather than a null exporter.
      val exporter = jetbrains.youtrack.api.reports.dataExporterFactory.forMime("text/csv")!!
      exporter.export(renderer.getExportDataSource(xdReport), response)
    }

    @GET
    @Path("export/xlsx")
    @Produces("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    @ReadWriteTransactional
    fun exportReportXlsx(@Context response: HttpServletResponse) {
      val report = getEntity() as Report<*>
      val xdReport = report.xdEntity
      // Uses the same renderer lookup and 404 rule as the CSV export, so both formats come from
      // one data source.
      val renderer = reportsSettingsImpl.getByReport(xdReport) ?: throw NotFoundException("Report type ${xdReport.getType()} not found")

      val exporter = jetbrains.youtrack.api.reports.dataExporterFactory.forMime("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")!!
      exporter.export(renderer.getExportDataSource(xdReport), response)
    }

    @GET
    @Path("accessibleProjects")
    fun getAllowedProjects(): List<Project> {
      val report = getEntity() as Report<*>
      val owner = report.owner
      // A report with no owner answers 404.
      val user: XdUser = owner?.xdEntity ?: throw NotFoundException()

      // Lists the projects where the report's owner, not the caller, holds create-report
      // permission, and then removes template projects.
      return jetbrains.youtrack.core.security.security.getProjects(user, Permission.CREATE_REPORT, false)
          .map { XodusDatabase.wrap(Project::class.java, it.entity) }
          .filter { !it.template }
    }
  }


  /**
   * Either permission is enough, so an admin can read reports without read-report permission.
   */
  override fun assertAccess() {
    assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP) || xdLoggedInUser.hasPermission(Permission.READ_REPORT))
  }

  override fun assertUpdateAccess() {
    assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP) || xdLoggedInUser.hasPermission(Permission.CREATE_REPORT))
  }
}
