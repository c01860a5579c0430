/*
 * Holds the parameters of a custom distribution report as the XML "parameters" element, with an
 * optional list of series settings under "serieses".
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "parameters")
@XmlType(name = "CustomDistributionParameters")
class CustomDistributionParameters(
        @XmlElement(name = "serieses") var serieses: List<SeriesSettingsBean>? = null
) : ReportParameters()
