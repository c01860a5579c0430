/*
 * Handles enum bundle custom fields. JavaScript values become EnumElement through
 * transformEnumFromJs, each element is described by name, archived flag and description, and
 * elements need no further setup.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.fields.XdEnumField
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.youtrack.imports.api.EnumElement
import org.graalvm.polyglot.Value

class EnumFieldHandler(fieldId: String) :
        BundleCustomFieldHandler<EnumElement, XdEnumField, XdEnumFieldsBundle>(fieldId = fieldId) {
    /**
     * Enum elements have nothing beyond their name to apply, so v and updateInfos are ignored.
     */
    override fun XdEnumField.configureElement(v: EnumElement, updateInfos: List<UpdateInfo>) {
        // configure nothing
    }

    override val XdEnumField.hr: String
        get() = "$name (archived=$archived,description=$description)"

    override fun transformFromJsObject(no: Value, path: String): EnumElement {
        return transformEnumFromJs(no, path)
    }
}
