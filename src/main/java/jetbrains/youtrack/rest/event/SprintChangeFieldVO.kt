/*
 * XML bean for the compatible field named "sprint". It holds the sprint values removed by a change
 * as the old value and those added as the new value.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.rest.issue.beans.SprintFieldValue

@XmlRootElement(name = "field")
@XmlType(name = "SprintChangeField")
class SprintChangeFieldVO(
        removedSprints: List<SprintFieldValue>? = null,
        addedSprints: List<SprintFieldValue>? = null) : CompatibleFieldVO("sprint") {
    /**
     * Both lists must be non-null at construction, since !! throws on null. An empty list is kept
     * as it is.
     */
    @XmlElement(name = "oldValue")
    val oldValue: List<SprintFieldValue> = removedSprints!!
    @XmlElement(name = "newValue")
    val newValue: List<SprintFieldValue> = addedSprints!!
}
