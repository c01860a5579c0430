/*
 * Maps a Range to a JAXB element named range that carries its offsets, type and underline style.
 * It is used as the item type of JaxbUnderline's ranges list.
 */
package jetbrains.youtrack.rest.search

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.mps.webr.htmlComponent.bl.Range
import jetbrains.youtrack.api.commands.ICell

@XmlRootElement(name = "range")
@XmlType(name = "JaxbRange")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbRange {
    /**
     * The default of -1 remains only when the no-argument constructor is used.
     */
    @XmlElement(name = "start")
    var start: Int = -1

    @XmlElement(name = "end")
    var end: Int = -1

    @XmlElement(name = "type")
    var type: Int = -1

    @XmlElement(name = "style")
    lateinit var style: String

    /**
     * Leaves style uninitialized, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    constructor() {}

    constructor(range: Range) : this() {
        start = range.start
        end = range.end
        type = range.type
        // Ranges that are not ICell get an empty style rather than null.
        style = (range as? ICell)?.underlineStyle ?: ""
    }
}
