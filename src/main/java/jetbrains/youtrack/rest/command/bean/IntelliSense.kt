/*
 * Bundles parser suggestions, recent suggestions and highlight ranges into one JAXB bean
 * serialized under an IntelliSense root. The converting constructor maps each parser item through
 * the SuggestItem and HighlightRange beans, keeping iteration order, while the no-arg constructor
 * leaves the lists for JAXB to fill.
 */
package jetbrains.youtrack.rest.command.bean

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.parser.base.StyleRange

@XmlRootElement(name = "IntelliSense")
@XmlType(name = "IntelliSense")
@XmlAccessorType(XmlAccessType.FIELD)
class IntelliSense {
    /**
     * Each list is wrapped, so entries appear as item elements inside a suggest element, and
     * reading any of these lists before one of the constructor paths sets it throws.
     */
    @XmlElementWrapper(name = "suggest")
    @XmlElement(name = "item")
    lateinit var item: List<SuggestItem>
    @XmlElementWrapper(name = "recent")
    @XmlElement(name = "recentItem")
    lateinit var recentItem: List<SuggestItem>
    @XmlElementWrapper(name = "highlight")
    @XmlElement(name = "range")
    lateinit var range: List<HighlightRange>

    constructor()

    constructor(suggest: Iterable<jetbrains.youtrack.parser.base.SuggestItem>,
                recent: Iterable<jetbrains.youtrack.parser.base.SuggestItem>,
                ranges: Iterable<StyleRange>) : this() {
        item = suggest.map { SuggestItem(it) }
        recentItem = recent.map { SuggestItem(it) }
        range = ranges.map { HighlightRange(it) }
    }
}
