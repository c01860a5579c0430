package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlID
import javax.xml.bind.annotation.XmlType

/**
 * A bundle of custom field values: its name, the admin page that edits it and the names of its
 * values (null when the field has no bundle).
 */
@XmlType(name = "bundle")
@XmlAccessorType(XmlAccessType.FIELD)
class YBundle(
    @XmlAttribute
    @XmlID
    var name: String,
    @XmlAttribute
    var url: String,
    @XmlElement(name = "value")
    var values: List<String>?
)
