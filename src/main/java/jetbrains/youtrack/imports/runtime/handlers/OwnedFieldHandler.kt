/*
 * Imports the values of owned fields, whose bundle elements may have an owner. Each JS value is
 * read as an enum element plus an optional owner user. BundleCustomFieldHandler finds or adds the
 * element, and configureElement then sets its owner.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedFieldBundle
import jetbrains.youtrack.imports.api.OwnedValue
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.findUser
import org.graalvm.polyglot.Value

class OwnedFieldHandler(fieldId: String) : BundleCustomFieldHandler<OwnedValue, XdOwnedField, XdOwnedFieldBundle>(fieldId) {
    override fun XdOwnedField.configureElement(v: OwnedValue, updateInfos: List<UpdateInfo>) {
        // An absent owner leaves the element's current owner unchanged instead of clearing it. A
        // given owner is looked up with findUser.
        v.owner?.let { owner = findUser(it) }
    }

    override val XdOwnedField.hr: String
        get() = "$name (archived=$archived,description=$description,owner=${owner?.login})"

    override fun transformFromJsObject(no: Value, path: String): OwnedValue = transformEnumFromJs(no, path).let {
        OwnedValue(it.name, it.description, it.archived, transformOptionalUser(no.getMember("owner"), "$path.owner"))
    }

    /**
     * The owner is a user of the import, so it is resolved before the values are processed.
     */
    override fun extractUsers(value: OwnedValue): Iterable<User> = listOfNotNull(value.owner)
}
