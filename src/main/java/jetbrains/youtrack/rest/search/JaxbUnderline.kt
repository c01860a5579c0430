/*
 * Holds a query and its Range highlights, converted to JaxbRange items, as an underline element.
 * It is the unstyled counterpart of JaxbStyledUnderline.
 */
package jetbrains.youtrack.rest.search

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.mps.webr.htmlComponent.bl.Range

@XmlRootElement(name = "underline")
@XmlType(name = "JaxbUnderline")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbUnderline {
    @XmlElement(name = "query")
    lateinit var query: String

    @XmlElement(name = "ranges")
    lateinit var ranges: List<JaxbRange>

    constructor() {}

    constructor(query: String, ranges: Iterable<Range>) : this() {
        this.query = query
        // Each Range is converted in order, and its style comes out empty unless it is an ICell.
        this.ranges = ranges.map { it: Range -> JaxbRange(it) }
    }
}
