/*
 * Converts a parser StyleRange into a JAXB bean that serializes as a range element holding a style
 * class and a start and end offset.
 */
package jetbrains.youtrack.rest.command.bean

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.parser.base.StyleRange

@XmlRootElement(name = "range")
@XmlType(name = "HighlightRange")
@XmlAccessorType(XmlAccessType.FIELD)
class HighlightRange {
    @XmlElement(name = "styleClass")
    lateinit var styleClass: String
    @XmlElement(name = "start")
    var start: Int = -1
    @XmlElement(name = "end")
    var end: Int = -1

    constructor()

    constructor(range: StyleRange) : this() {
        styleClass = range.styleClass ?: ""
        start = range.startOffset
        // End is one past the last offset: a range at offset 4 with length 3 gives start 4, end 7,
        // and a null style class becomes an empty string.
        end = range.startOffset + range.length
    }
}
