/*
 * Builds a short reference to a user group for list endpoints: its name, its REST URL from
 * getUserGroupUrl, its Ring id and its entity id.
 */
package jetbrains.youtrack.rest.group

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.core.persistent.user.XdUserGroup

@XmlRootElement(name = "userGroup")
@XmlType(name = "UserGroupRef")
@XmlAccessorType(XmlAccessType.FIELD)
class UserGroupRef {
    constructor(group: XdUserGroup) {
        this.name = group.name
        this.url = getUserGroupUrl(group.name).toString()
        // The field is declared nullable, so a null Ring id is allowed and JAXB leaves the
        // attribute out.
        this.ringId = ringDataStore.getGroupRingId(group)
        // Unlike the other fields, entityId is serialized as a child element rather than an
        // attribute.
        entityId = group.entityId.toString()
    }

    constructor()

    @XmlAttribute(name = "name")
    lateinit var name: String
    @XmlAttribute(name = "url")
    lateinit var url: String
    @XmlAttribute(name = "ringId")
    var ringId: String? = null
    @XmlElement(name = "entityId")
    lateinit var entityId: String
}
