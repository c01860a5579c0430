/*
 * Persists a widget as a UUID-keyed entity and adds two list views over single string columns:
 * capabilities over comma-joined text in capability, application names over applicationName.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.io.InputStream

import jetbrains.exodus.entitystore.Entity

import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdRequiredBlobProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdWidget(entity: Entity) : XdUUIDObject(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdWidget>("Widget") {

        /**
         * initUUID runs inside the creation block, so each widget made through this factory gets
         * its UUID set when it is created.
         */
        fun new() = XdWidget.new {
            initUUID()
        }
    }

    var key: String by xdRequiredStringProp(unique = true, trimmed = true)
    var version: String by xdRequiredStringProp(trimmed = true)
    var installedFromRepository: Boolean by xdBooleanProp()
    var manifest: String by xdRequiredStringProp()
    var disabled: Boolean by xdBooleanProp()
    var applicationName: String? by xdStringProp(trimmed = true)
    var applicationNames: Iterable<String>
        get() = applicationName.toApplicationNames()
        set(value) {
            applicationName = value.toApplicationName()
        }
    var capability: String? by xdStringProp(trimmed = true)
    var capabilities: Iterable<String>
        get() {
            // A null column reads as an empty list, and "a,b" reads as [a, b]; items are not
            // trimmed after the split.
            return capability?.split(",") ?: emptyList()
        }
        set(value) {
            // Writing [a, b] stores "a,b".
            capability = value.joinToString(separator = ",")
        }
    var archive: InputStream by xdRequiredBlobProp()

    override val presentation: String
        get() = key
}
