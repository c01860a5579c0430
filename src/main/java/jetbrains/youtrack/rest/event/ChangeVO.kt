/*
 * Defines the base "change" element for the per-kind change classes, which inherit the event's
 * member name as the "member" attribute.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event

/**
 * Lists the subclasses so that a JAXB context built from this class also knows them and can write
 * each one under its own type.
 */
@XmlRootElement(name = "change")
@XmlType(name = "Change")
@XmlSeeAlso(AttachmentChangeVO::class,
            CustomFieldChangeVO::class,
            IssueLinkChangeVO::class,
            LegacyChangeVO::class,
            LinkChangeVO::class,
            PermittedGroupChangeVO::class,
            ProjectChangeVO::class,
            PropertyChangeVO::class,
            TagChangeVO::class,
            SprintChangeVO::class)
@XmlAccessorType(XmlAccessType.FIELD)
open class ChangeVO(event: Event? = null) {

    @XmlAttribute(name = "member")
    val member: String? = event!!.memberName

}
