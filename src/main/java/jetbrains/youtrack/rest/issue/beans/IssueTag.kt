/*
 * Marshals an issue tag as a "tag" element whose text is the tag name and whose cssClass attribute
 * comes from the tag's color index.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import javax.xml.bind.annotation.XmlValue

import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.persistent.XdIssueTag

/**
 * Issue tag.
 */
@XmlRootElement(name = "tag")
@XmlType(name = "IssueTag")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueTag {

    /**
     * Css class of this tag.
     */
    @XmlAttribute(name = "cssClass")
    lateinit var cssClass: String

    /**
     * Tag name.
     */
    @XmlValue
    var value: String? = null

    constructor()

    /**
     * The no-argument constructor leaves cssClass unset; this one resolves it through
     * IndexedPallet from the tag color's index.
     */
    constructor(tag: XdIssueTag) {
        cssClass = IndexedPallet.getCssClassByIndex(tag.color.index)
        value = tag.name
    }
}
