/*
 * Maps an imported version, read from a JS object, onto an element of a versions bundle, adding
 * the release date and the released flag to the common enum fields.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import jetbrains.youtrack.imports.api.Version
import jetbrains.youtrack.scripts.persistent.getBooleanProperty
import jetbrains.youtrack.scripts.persistent.getProperty
import org.graalvm.polyglot.Value

class VersionFieldHandler(fieldId: String) :
        BundleCustomFieldHandler<Version, XdProjectVersion, XdProjectVersionsBundle>(fieldId) {
    override fun XdProjectVersion.configureElement(v: Version, updateInfos: List<UpdateInfo>) {
        // Each of the two extra fields is set only when the import gives it, so a null keeps what
        // the element already has.
        v.releaseDate?.let { releaseDate = it }
        v.released?.let { released = it }
    }

    override val XdProjectVersion.hr: String
        get() = "$name (archived=$archived,description=$description,releaseDate=$releaseDate,released=$released)"

    override fun transformFromJsObject(no: Value, path: String): Version = transformEnumFromJs(no, path).let {
        // The release date is read as any JS number and cut to a Long, so 1.6e12 gives
        // 1600000000000.
        Version(it.name, it.description, it.archived,
                no.getProperty("$path.releaseDate", "number", Number::class.java)?.toLong(),
                no.getBooleanProperty("$path.released"))
    }
}
