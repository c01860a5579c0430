/*
 * Turns a string id into the matching report for REST handling. It is registered as a Spring
 * component and passes "reportById" to TransformerStringReader.
 */
package jetbrains.youtrack.rest.reports

import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.mps.webr.rpc.rest.runtime.TransformerStringReader
import jetbrains.youtrack.reports.impl.XdReport

import kotlinx.dnq.util.findById

import org.springframework.stereotype.Component

@Component
class OldRestReportStringReader : TransformerStringReader<XdReport<*>>("reportById") {
  override fun fromString(source: String): XdReport<*> = try {
    XdReport.findById(source)
  } catch (ex: EntityRemovedInDatabaseException) {
    throw RESTNotFoundException("Report not found")
  }
}
