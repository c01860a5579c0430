/*
 * Carries an issue link type to REST clients as attributes of an issueLinkType element, filled
 * from a persistent XdIssueLinkPrototype by the secondary constructor; the no-argument constructor
 * leaves the lateinit fields unset.
 */
package jetbrains.youtrack.rest.link

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.persistent.XdIssueLinkPrototype

@XmlRootElement(name = "issueLinkType")
@XmlType(name = "IssueLinkPrototype")
@XmlAccessorType(value = XmlAccessType.FIELD)
class IssueLinkPrototype() {
    @XmlAttribute(name = "name")
    lateinit var name: String

    @XmlAttribute(name = "prototype")
    lateinit var prototype: String

    @XmlAttribute(name = "outwardName")
    lateinit var outwardName: String

    /**
     * Nullable because an undirected type can be created without an inwardName.
     */
    @XmlAttribute(name = "inwardName")
    var inwardName: String? = null

    @XmlAttribute(name = "directed")
    var directed: Boolean = false

    @XmlAttribute(name = "aggregation")
    var aggregation: Boolean = false

    @XmlAttribute(name = "readOnly")
    var readOnly: Boolean = false

    constructor(issueLinkPrototype: XdIssueLinkPrototype) : this() {
        name = issueLinkPrototype.name
        // prototype holds the entity id as text, not a name.
        prototype = issueLinkPrototype.entityId.toString()
        outwardName = issueLinkPrototype.sourceToTarget
        inwardName = issueLinkPrototype.targetToSource
        directed = issueLinkPrototype.directed
        aggregation = issueLinkPrototype.aggregation
        // readOnly is copied from the entity; AdminIssueLinkTypeResource never sets it.
        readOnly = issueLinkPrototype.isReadOnly
    }
}
