/*
 * Serializes a persisted work item type as a JAXB workType bean with its name, id, auto-attach
 * flag and a REST url. The fields are filled from the optional entity at construction and all stay
 * null without one.
 */
package jetbrains.youtrack.rest.timetracking.pojo

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

import webr.framework.url.UrlUtil

@XmlRootElement(name = "workType")
@XmlType(name = "WorkItemType")
@XmlAccessorType(XmlAccessType.FIELD)
class WorkItemType(workType: XdWorkItemType? = null) {
    @field:XmlElement(name = "name")
    var name: String? = workType?.name

    @field:XmlElement(name = "id")
    var id: String? = workType?.entity?.toIdString()

    @field:XmlElement(name = "autoAttached")
    var autoAttached: Boolean? = workType?.autoAttached

    /**
     * The url is built from the id property, so this initializer must stay below id. Placed
     * earlier, it would read an id that is still null.
     */
    @field:XmlElement(name = "url")
    var url: String? = workType?.let {
        UrlUtil.getRestPathUri("admin", "timetracking")
                .addPathElements("worktype", id).addQueryParameters().toURI().toString()
    }
}
