/*
 * Serializes a StyleRange as a range element with start and end offsets, a style class and a
 * title. It is the item type of JaxbStyledUnderline's ranges list.
 */
package jetbrains.youtrack.rest.search

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.parser.base.StyleRange

@XmlRootElement(name = "range")
@XmlType(name = "JaxbStyledRange")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbStyledRange {
    @XmlElement(name = "start")
    var start: Int = -1

    @XmlElement(name = "end")
    var end: Int = -1

    @XmlElement(name = "styleClass")
    var styleClass: String? = null

    @XmlElement(name = "title")
    var title: String? = null

    constructor() {}

    constructor(range: StyleRange) : this() {
        start = range.startOffset
        // The end is derived as offset plus length. For example, startOffset 4 and length 3 give
        // an end of 7.
        end = range.startOffset + range.length
        // The styleClass and title fields are nullable, so they are copied as they are, even when
        // null.
        styleClass = range.styleClass
        title = range.title
    }
}
