/*
 * Turns one project custom field of an issue into an XML "field" element named after the field's
 * prototype. The converting constructor fetches the prototype's values for the issue and renders
 * each through the field's value renderer twice: at API detail for value, and at the unlocalized
 * primitive level for valueId. Color comes from the renderer separately, using the prototype
 * type's single value, and is kept only when it has a background or foreground.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.persistent.issue.XdIssue

@XmlRootElement(name = "field")
@XmlType(name = "CustomFieldValue")
@XmlAccessorType(XmlAccessType.FIELD)
class CustomFieldValue : IssueField {

    constructor() : super()

    constructor(issue: XdIssue, field: XdProjectCustomField) : super(field.prototype.name) {

        value = getValue(issue, field)
        valueId = getValueId(issue, field)
        color = getColor(issue, field)
    }

    private fun getValue(issue: XdIssue, field: XdProjectCustomField) =
            getValuePresentation(issue, field, DetalizationLevel.API)

    private fun getValueId(issue: XdIssue, field: XdProjectCustomField): List<String> =
            getValuePresentation(issue, field, DetalizationLevel.PRIMITIVE_NO_LOCALIZATION)

    private fun getValuePresentation(issue: XdIssue, field: XdProjectCustomField,
                                     level: DetalizationLevel): List<String> {

        val renderer = field.valueRenderer
        return field.prototype.getValues(issue).map { renderer.render(it, level) }
    }

    @XmlElement(name = "value")
    lateinit var value: List<String>

    @XmlElement(name = "valueId")
    lateinit var valueId: List<String>

    @XmlElement(name = "color")
    var color: Color? = null

    private fun getColor(issue: XdIssue, field: XdProjectCustomField) =
            field.valueRenderer.getColor(field.prototype.type.getValue(issue, field.prototype)).let {
                // For example, bg null and fg null give no color element, while bg set with fg
                // null still yields a Color.
                if(it.bg == null && it.fg == null) null else Color(it.bg, it.fg)
            }
}
