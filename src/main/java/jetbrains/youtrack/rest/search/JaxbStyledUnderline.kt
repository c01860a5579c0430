/*
 * Wraps a query string with its StyleRange highlights converted to JaxbStyledRange items,
 * producing an underline element. It is nested inside JaxbStyledUnderlineAndSuggest.
 */
package jetbrains.youtrack.rest.search

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.parser.base.StyleRange

@XmlRootElement(name = "underline")
@XmlType(name = "JaxbStyledUnderline")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbStyledUnderline {
    @XmlElement(name = "query")
    lateinit var query: String

    @XmlElement(name = "ranges")
    lateinit var ranges: List<JaxbStyledRange>

    /**
     * Both lateinit fields stay unset here until assigned.
     */
    constructor() {}

    constructor(query: String, ranges: Iterable<StyleRange>) : this() {
        this.query = query
        // The result keeps the input order, and an empty iterable gives an empty list.
        this.ranges = ranges.map { it: StyleRange -> JaxbStyledRange(it) }
    }
}
