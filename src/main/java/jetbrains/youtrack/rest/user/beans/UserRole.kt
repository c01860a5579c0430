/*
 * Serializes a role as a <userRole> element with a name attribute and, inside a projects wrapper,
 * one projectRef per project.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.rest.project.beans.ProjectRef

@XmlRootElement(name = "userRole")
@XmlType(name = "UserRole")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserRole() {

    @XmlAttribute(name = "name")
    public lateinit var name: String

    @XmlElementWrapper(name = "projects")
    @XmlElement(name = "projectRef")
    public var projectRef: List<ProjectRef>? = null

    public constructor(roleName: String, projects: Iterable<XdProject>) : this() {
        this.name = roleName
        // Orders by display name but stores short names: projects named Beta and Alpha come out
        // with Alpha's short name first; an empty iterable gives an empty list, not null.
        this.projectRef = projects.sortedBy { it.name }.map { project -> ProjectRef(project.shortName) }
    }
}
