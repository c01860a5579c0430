/*
 * Maps an XdSavedQuery to a search XML element whose attributes hold the name and sharing groups
 * and whose text content holds the query.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import javax.xml.bind.annotation.XmlValue

import jetbrains.youtrack.persistent.XdSavedQuery

import kotlinx.dnq.query.firstOrNull

@XmlRootElement(name = "search")
@XmlType(name = "SavedSearch")
@XmlAccessorType(XmlAccessType.FIELD)
class SavedSearch() {
    @field:XmlAttribute(name = "name")
    lateinit var name: String

    @field:XmlAttribute(name = "visibleForGroup")
    var visibleForGroup: String? = null

    @field:XmlAttribute(name = "updatableByGroup")
    var updatableByGroup: String? = null

    /**
     * Bound as the element's text content, so the query string appears between the tags, not as an
     * attribute.
     */
    @field:XmlValue
    var value: String? = null

    constructor(query: XdSavedQuery) : this() {
        name = query.name
        // Only the first permitted read group is exported, and the attribute is null when there is
        // none; the update group on the next line follows the same rule.
        visibleForGroup = query.permittedReadUserGroups.firstOrNull()?.name
        updatableByGroup = query.permittedUpdateUserGroups.firstOrNull()?.name
        value = query.query
    }
}
