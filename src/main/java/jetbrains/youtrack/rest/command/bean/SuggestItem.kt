/*
 * Converts a parser suggestion into a JAXB item bean whose fields are all nullable, so values left
 * null are left out of the XML. Annotations sit on the getters, as this class sets no field access
 * type.
 */
package jetbrains.youtrack.rest.command.bean

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "item")
@XmlType(name = "SuggestItem")
class SuggestItem {
    @get:XmlElement(name = "styleClass")
    var styleClass: String? = null
    @get:XmlElement(name = "prefix")
    var prefix: String? = null
    @get:XmlElement(name = "option")
    var option: String? = null
    @get:XmlElement(name = "complete")
    var complete: Boolean? = null
    @get:XmlElement(name = "suffix")
    var suffix: String? = null
    @get:XmlElement(name = "description")
    var description: String? = null
    @get:XmlElement(name = "htmlDescription")
    var htmlDescription: Boolean? = null
    @get:XmlElement(name = "caret")
    var caret: Int? = null
    @get:XmlElement(name = "completion")
    var completion: SuggestRange? = null
    @get:XmlElement(name = "match")
    var match: SuggestRange? = null

    constructor()

    constructor(item: jetbrains.youtrack.parser.base.SuggestItem) : this() {
        styleClass = TokenStyleUtil.getStyle(item)
        // Empty prefixes and suffixes become null, so they are left out rather than written as
        // empty elements.
        prefix = if (item.prefix.isNullOrEmpty()) null else item.prefix
        option = item.option
        // Both flags are written only when true, because false maps to null and the element is
        // dropped.
        complete = if (item.isComplete) true else null
        suffix = if (item.suffix.isNullOrEmpty()) null else item.suffix
        description = item.description
        htmlDescription = if (item.isHtmlDescription) true else null
        caret = item.caretPosition
        // Completion and match ranges are always built, each pairing the parser's start and end
        // offsets.
        completion = SuggestRange(item.completionStart, item.completionEnd)
        match = SuggestRange(item.matchingStart, item.matchingEnd)
    }
}
