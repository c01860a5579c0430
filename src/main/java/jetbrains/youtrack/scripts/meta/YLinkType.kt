package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlType

/**
 * An issue link type: its name and the names of its two directions, plain and as shown to users.
 * An undirected link has no target-to-source names.
 */
@XmlType(name = "linkType")
@XmlAccessorType(XmlAccessType.FIELD)
class YLinkType(
    @XmlAttribute
    var name: String,
    @XmlAttribute
    var sourceToTarget: String,
    @XmlAttribute
    var targetToSource: String?,
    @XmlAttribute
    var localizedSourceToTarget: String?,
    @XmlAttribute
    var localizedTargetToSource: String?
)
