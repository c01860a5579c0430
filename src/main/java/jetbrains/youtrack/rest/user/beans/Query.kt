/*
 * Carries a saved query's name and text as the two attributes of a query XML element, filled from
 * an XdSavedQuery by the secondary constructor.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.persistent.XdSavedQuery

@XmlRootElement(name = "query")
@XmlType(name = "Query")
@XmlAccessorType(XmlAccessType.FIELD)
class Query() {
    @field:XmlAttribute(name = "name")
    lateinit var name: String

    @field:XmlAttribute(name = "query")
    var query: String? = null

    /**
     * The no-argument constructor leaves name uninitialized, so reading it before this constructor
     * or the binder sets it throws.
     */
    constructor(savedQuery: XdSavedQuery) : this() {
        name = savedQuery.name
        query = savedQuery.query
    }
}
