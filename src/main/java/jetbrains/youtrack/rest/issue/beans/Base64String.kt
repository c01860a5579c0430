/*
 * Carries a string value plus name, group, groupIds, userIds and creation time as separate XML
 * elements, each nullable and null unless set, so a partially filled object can be read or
 * written.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "Base64String")
@XmlType(name = "Base64String")
@XmlAccessorType(XmlAccessType.FIELD)
class Base64String {

    @XmlElement(name="value")
    var value: String? = null

    @XmlElement(name="name")
    var name: String? = null

    @XmlElement(name="group")
    var group: String? = null

    @XmlElement(name="groupIds")
    var groupIds: String? = null

    @XmlElement(name="userIds")
    var userIds: String? = null

    /**
     * Nullable, so a missing created element stays null instead of becoming zero.
     */
    @XmlElement(name="created")
    var created: Long? = null
}
