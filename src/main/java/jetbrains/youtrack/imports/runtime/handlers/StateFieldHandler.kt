/*
 * Maps an imported state, read from a JS object, onto an element of a states bundle, adding the
 * resolved flag to the common name, description and archived fields.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.youtrack.imports.api.State
import jetbrains.youtrack.scripts.persistent.getBooleanProperty
import org.graalvm.polyglot.Value

class StateFieldHandler(fieldId: String) : BundleCustomFieldHandler<State, XdState, XdStatesBundle>(fieldId) {
    override fun XdState.configureElement(v: State, updateInfos: List<UpdateInfo>) {
        // The flag is written only when the import gives one, so a null keeps the element's
        // current flag.
        v.isResolved?.let { isResolved = it }
    }

    override val XdState.hr: String
        get() = "$name (archived=$archived,description=$description,isResolved=$isResolved)"

    override fun transformFromJsObject(no: Value, path: String): State = transformEnumFromJs(no, path).let {
        State(it.name, it.description, it.archived, no.getBooleanProperty("$path.isResolved"))
    }
}
