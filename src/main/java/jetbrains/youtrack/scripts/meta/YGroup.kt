package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlType

/**
 * A user group that scripts can name.
 */
@XmlType(name = "group")
@XmlAccessorType(XmlAccessType.FIELD)
class YGroup(
    @XmlAttribute
    var name: String
)
