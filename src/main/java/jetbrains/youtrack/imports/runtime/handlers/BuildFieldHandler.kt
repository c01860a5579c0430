/*
 * Imports the values of build fields. Each JS value is read as an enum element and becomes a Build
 * of its name, description and archived flag. BundleCustomFieldHandler then finds that Build in
 * the project's builds bundle by name, or adds it.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.persistence.fields.XdBuildsBundle
import jetbrains.youtrack.imports.api.Build
import org.graalvm.polyglot.Value

class BuildFieldHandler(fieldId: String) : BundleCustomFieldHandler<Build, XdBuild, XdBuildsBundle>(fieldId) {
    /**
     * Builds carry no settings beyond name, description and archived.
     */
    override fun XdBuild.configureElement(v: Build, updateInfos: List<UpdateInfo>) {
    }

    override val XdBuild.hr: String
        get() = "$name (archived=$archived,description=$description,assembleDate=$assembleDate)"

    override fun transformFromJsObject(no: Value, path: String): Build = transformEnumFromJs(no, path).let {
        Build(it.name, it.description, it.archived)
    }
}
