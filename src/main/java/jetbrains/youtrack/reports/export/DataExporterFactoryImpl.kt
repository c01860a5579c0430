/*
 * Holds the DataExporter beans that Spring injects and finds one by MIME type.
 */
package jetbrains.youtrack.reports.export

import jetbrains.youtrack.api.reports.DataExporter
import jetbrains.youtrack.api.reports.DataExporterFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("dataExporterFactory")
class DataExporterFactoryImpl() : DataExporterFactory {

    override val all: List<DataExporter>
        get() = exporters

    @Autowired
    var exporters: List<DataExporter> = emptyList()

    /**
     * The first exporter in list order wins, and null is returned when none matches.
     */
    override fun forMime(mimeType: String): DataExporter? {
        return exporters.firstOrNull { it.mimeType == mimeType }
    }
}
