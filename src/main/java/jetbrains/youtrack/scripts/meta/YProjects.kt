package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlType

/**
 * What scripts can know of the data: bundles, types, the projects with their custom fields, the
 * fields of a new project and the groups.
 */
@XmlType(name = "projects")
@XmlAccessorType(XmlAccessType.FIELD)
class YProjects(
    @XmlElement(name = "bundle")
    var bundles: List<YBundle>,
    @XmlElement(name = "type")
    var types: List<YType>,
    @XmlElement(name = "project")
    var projects: List<YProject>,
    @XmlElement
    var projectDefaults: YProject,
    @XmlElement(name = "group")
    var groups: List<YGroup>
)
