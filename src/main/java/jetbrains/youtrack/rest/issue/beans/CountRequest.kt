/*
 * Wraps a list of query strings as repeated query elements under a queries root, in list order;
 * JAXB uses the no-argument constructor.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "queries")
@XmlType(name = "CountRequest")
@XmlAccessorType(XmlAccessType.FIELD)
class CountRequest() {

    constructor(queries: List<String>) : this() {
        query = queries
    }

    @XmlElement(name="query")
    lateinit var query: List<String>
}
