/*
 * Converts a persisted time-tracking settings entity into a JAXB bean that is written as a
 * settings element with an enabled attribute. Each field is computed once in the constructor from
 * the optional entity, so constructing it with no argument leaves every field null.
 */
package jetbrains.youtrack.rest.timetracking.pojo

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.rest.customfields.ProjectCustomFieldRef
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings

@XmlRootElement(name = "settings")
@XmlType(name = "TimeTrackingSettings")
@XmlAccessorType(XmlAccessType.FIELD)
class TimeTrackingSettings(settings: XdTimeTrackingSettings? = null) {
    @field:XmlAttribute(name = "enabled")
    var enabled: Boolean? = settings?.enabled

    /**
     * Each custom field is wrapped in a ProjectCustomFieldRef only when the entity has one, so an
     * unset field produces no element.
     */
    @field:XmlElement(name = "estimation")
    var estimation: ProjectCustomFieldRef? = settings?.estimate?.let { ProjectCustomFieldRef(it) }

    @field:XmlElement(name = "spentTime")
    var spentTime: ProjectCustomFieldRef? = settings?.spentTime?.let { ProjectCustomFieldRef(it) }
}
