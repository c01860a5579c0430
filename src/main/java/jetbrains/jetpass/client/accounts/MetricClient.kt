/*
 * Wraps the "metrics" sub-resource of a JAX-RS WebTarget in typed calls: a paged listing, a single
 * lookup and a diagnostics trigger. Each call builds its request from the shared resource target,
 * asks for JSON, applies the optional token holder and then performs the HTTP call. Lookups turn a
 * 404 into null, and the nested Page binds the listing response.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.MetricsJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class MetricClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    /**
     * WebTarget.path returns a new target, so the root passed in stays unchanged and every method
     * here derives its request from this one.
     */
    val resource = rootResource.path("metrics")

    fun getMetricPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Metrics>? = null): Page {
        // The second argument is true only when a filter is given and requests a total; a null
        // filter counts as false.
        val request = resource.pageParams(filter)
            .fieldsParam(partial, filter?.isTotalRequested == true).requestJSON()
        return request.authenticate(tokenHolder).get(Page::class.java)
    }

    /**
     * Obtains a metric by ID.
     */
    fun getMetric(metricId: String, partial: FieldPartial<Partial.Metrics>?): MetricsJSON? {
        return try {
            resource.byProperty(null).id(metricId).fieldsParam(partial).requestJSON()
                    .authenticate(tokenHolder).get(MetricsJSON::class.java)
        }
        catch (ex: WebApplicationException) {
            // Only 404 becomes null; any other failing status, such as 500, is rethrown to the
            // caller.
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                null
            }
            else {
                throw ex
            }
        }
    }

    /**
     * Posts a request to the metrics "dumpDiagnostics" endpoint.
     */
    fun dumpDiagnostics() {
        resource.path("dumpDiagnostics").requestJSON().authenticate(tokenHolder).post(Entity.json(""))
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<MetricsJSON>() {
        @XmlElement(name = "metrics")
        private var metrics: List<MetricsJSON>? = null

        fun getMetrics(): List<MetricsJSON> {
            return metrics ?: emptyList()
        }

        override fun getItems(): List<MetricsJSON> {
            return metrics ?: emptyList()
        }
    }
}
