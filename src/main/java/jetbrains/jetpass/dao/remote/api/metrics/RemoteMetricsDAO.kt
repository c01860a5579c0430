/*
 * Adapts a MetricClient to the generic RemoteDAO so metrics can be fetched remotely. It overrides
 * RemoteDAO's hooks: page and single-item loads go to the client, field selections are built with
 * createPartial, and items are converted to MetricsJSON. dumpDiagnostics forwards straight to the
 * client.
 */
package jetbrains.jetpass.dao.remote.api.metrics

import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.MetricClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.metrics.MetricsDAO
import jetbrains.jetpass.dao.remote.api.RemoteDAO
import jetbrains.jetpass.rest.dto.MetricsJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteMetricsDAO(var client: MetricClient) :
    RemoteDAO<Metrics, MetricsJSON, Partial.Metrics>(Partial.metrics(Partial.Metrics.ID, Partial.Metrics.SERVER_START_TIME)),
    MetricsDAO {
    override fun dumpDiagnostics() {
        return client.dumpDiagnostics()
    }

    override fun createPartial(fieldName: String): FieldPartial<Partial.Metrics> {
        return Partial.metrics(Partial.Metrics(fieldName))
    }

    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Metrics>): Page<MetricsJSON> {
        return client.getMetricPage(filter, partial)
    }

    /**
     * The result is nullable, so callers must handle an id with no metric.
     */
    override fun fetchItem(id: String, partial: FieldPartial<Partial.Metrics>): MetricsJSON? {
        return client.getMetric(id, partial)
    }

    override fun toJSON(item: Metrics): MetricsJSON {
        return MetricsJSON.wrap(item)
    }

    /**
     * Builds a MetricsJSON that sets only the id; every other field keeps its default.
     */
    override fun newJSON(id: String): MetricsJSON {
        return MetricsJSON().apply {
            this.id = id
        }
    }
}
