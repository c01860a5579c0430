/*
 * Holds the parameters common to all reports: projects, query text, query URL and issues query.
 * Each is a nullable var, so subclasses can add type-specific fields and ReportParametersRender
 * can fill these common ones after construction.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.rest.project.beans.ProjectShort

@XmlRootElement(name = "parameters")
@XmlType(name = "ReportParameters")
open class ReportParameters(

        @param:XmlElement(name = "projects") var projects: List<ProjectShort>? = null,
        @param:XmlElement(name = "query") var query: String? = null,
        @param:XmlElement(name = "queryUrl") var queryUrl: String? = null,
        @param:XmlElement(name = "issuesQuery") var issuesQuery: String? = null

)
