package jetbrains.youtrack.rest.command.bean

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlType

/**
 * A range of the command text: where it starts and where it ends.
 */
@XmlType(name = "SuggestRange")
@XmlAccessorType(XmlAccessType.PROPERTY)
class SuggestRange() {
    @get:XmlElement(name = "start")
    var start: Int? = null
    @get:XmlElement(name = "end")
    var end: Int? = null

    constructor(start: Int, end: Int) : this() {
        this.start = start
        this.end = end
    }
}
