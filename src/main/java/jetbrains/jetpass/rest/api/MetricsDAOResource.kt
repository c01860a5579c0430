/*
 * Serves metrics at /metrics on the generic DAOResource base, with three changes: the metadata
 * reports the entity name "Metric", query assist is refused, and a POST endpoint runs a
 * diagnostics dump through the DAO.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType

import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.dao.dnq.api.metrics.JetPassMetricsDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.metadata.RootResourceMetaData
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.dto.MetricsJSON

@Path("/metrics")
@OAuth
class MetricsDAOResource : DAOResource<Metrics, MetricsJSON, JetPassMetricsDAO>() {
    override val dao: JetPassMetricsDAO get() = api.metricsDAO

    override fun getMetaData(): RootResourceMetaData {
        val metaData = super.getMetaData()
        metaData.entityName = "Metric"
        return metaData
    }

    /**
     * The return type Nothing matches UNSUPPORTED(), which never returns normally, so every
     * query-assist call is rejected.
     */
    override fun queryAssist(query: String?, caret: Int?, request: HttpServletRequest): Nothing {
        UNSUPPORTED()
    }

    /**
     * The dump runs inside daoAction, and its result becomes the response body, declared as UTF-8
     * JSON.
     */
    @POST
    @Path("/dumpDiagnostics")
    @Produces(MediaType.APPLICATION_JSON + ";" + MediaType.CHARSET_PARAMETER + "=UTF-8")
    fun dumpDiagnostics(@Context request: HttpServletRequest) = daoAction { dao.dumpDiagnostics() }
}
