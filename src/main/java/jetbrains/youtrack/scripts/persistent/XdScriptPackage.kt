/*
 * Stores a workflow package as a persistent entity and converts it to and from zip archives.
 * Import goes through `update`: it checks access, finds or creates the package, and sorts the
 * archive entries by extension into rules, the readme and `package.json` metadata. It then deletes
 * any rule the archive did not contain. Export goes the other way: `zipToFile` writes the metadata
 * or MPS model plus one `.js` file per rule, and `toBase64String` wraps that archive as text for
 * `updateFromBase64` to reverse. `beforeFlush` refreshes the updated timestamp and the auto-update
 * flag whenever the entity is saved.
 */
package jetbrains.youtrack.scripts.persistent

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.youtrack.core.comparators.asVersion
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.misc.FileUtil
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.scripts.internals.CustomFieldsDescriptorFactory
import jetbrains.youtrack.scripts.internals.PackagingException
import jetbrains.youtrack.scripts.loader.packageJsonMarshaller
import jetbrains.youtrack.scripts.restricted.putEntry

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdRequiredIntProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.link.OnDeletePolicy.FAIL_PER_TYPE
import kotlinx.dnq.util.XdPropertyCachedProvider
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.util.hasChanges

import mu.KLoggable
import mu.KLogger

import org.apache.commons.codec.binary.Base64
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import org.apache.commons.compress.archivers.zip.ZipFile
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils
import org.joda.time.DateTime

import kotlin.reflect.KProperty1

class XdScriptPackage(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdScriptPackage>("Workflow", LegacyStoreContainer), KLoggable {
        override val logger: KLogger = logger()

        /**
         * Declares one composite index made of the two properties supplied by these closures, so
         * the store rejects two packages with the same combined values.
         */
        override val compositeIndices: List<List<KProperty1<XdScriptPackage, *>>>
            get() = listOf(listOf(XdScriptPackageCompanionCompositeIndicesClosure, XdScriptPackageCompanionCompositeIndicesClosure2))

        const val README = "README.md"

        const val PREDEFINED_PREFIX_OLD = "jetbrains-youtrack-"
        const val JETBRAINS_PREFIX = "@jetbrains"
        const val API_PACKAGE = "$JETBRAINS_PREFIX/youtrack-scripting-api"
        const val PREDEFINED_PREFIX = "$JETBRAINS_PREFIX/youtrack-workflow-"
        const val OBSOLETE_API_PACKAGE = "v1"

        const val PACKAGE_SUFFIX = ".zip"

        const val CURRENT_API_VERSION = 10 * 1000 * 1000

        /**
         * Builds a dotted string from the application version and build number; `isCompatible` and
         * `resetApiVersion` use it.
         */
        val apiVersion: String
            get() = "${centralManager.getAppicationVersion()}.${centralManager.getAppicationBuild()}"

        /**
         * Returns the first matching package, or null when none matches; it never throws for a
         * missing package.
         */
        fun find(name: String): XdScriptPackage? {
            return XdScriptPackage.filter(XdScriptPackageCompanionFindClosure(name)).asSequence().firstOrNull()
        }

        override fun new(init: XdScriptPackage.() -> Unit): XdScriptPackage = super.new(XdScriptPackageCompanionNewClosure(init))

        /**
         * The bytes are decoded into a temporary file because `ZipFile` reads from a file. Hashes
         * are not calculated here, and the returned package is discarded.
         */
        fun updateFromBase64(name: String, base64: String) {
            val file = FileUtil.createTempFile("workflow", "zip")
            file.deleteOnExit()
            try {
                FileOutputStream(file).use {
                    IOUtils.copy(Base64.decodeBase64(base64).inputStream(), it)
                }
                ZipFile(file).use {
                    update(name, it, false)
                }
            } finally {
                // Deleted in `finally` so the temporary file is removed even when the import
                // throws; `deleteOnExit` is only a fallback.
                file.delete()
            }
        }

        fun update(name: String, zipFile: ZipFile, calculateHash: Boolean): XdScriptPackage {
            var xsp = find(name)
            if (xsp != null) {
                // For an existing package, any non-null access message aborts the import before
                // anything is changed.
                val s = xsp.getAccessMessage(Operation.UPDATE)
                if (s != null) {
                    throw SecurityException(s)
                }
            } else {
                // Creating a new package instead requires `UPDATE_PROJECT`; the existing-package
                // check does not apply because there is no package yet.
                if (!xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT)) {
                    throw SecurityException(localizer.localizedMsg("Workflow.You_have_no_rights_to_create_workflows"))
                }
                xsp = new(XdScriptPackageCompanionUpdateWorkflowClosure2x1(name))
            }
            // Collects every rule written by this import, so rules left over from the previous
            // contents can be deleted afterwards.
            val processedRules = mutableListOf<XdScript>()
            var readmeExists = false
            // Entries that pass the filter are dispatched on their extension, and the comparison
            // is case-sensitive. For example, `A.JS` falls into the warning branch.
            zipFile.entries.asSequence().filter(XdScriptPackageCompanionUpdateClosure).forEach { e ->
                when(FilenameUtils.getExtension(e.name)) {
                    "js" -> {
                        val value = readString(zipFile, e)
                        // Reverses the encoding done in `zipToFile`. For example, the entry
                        // `a%2Ab.js` updates or creates the rule `a*b`.
                        val decodedName = decodeFileName(FilenameUtils.getBaseName(e.name))
                        val rule = xsp.findOrCreateScript(decodedName)
                        rule.script = value
                        // Each `.js` entry overwrites this field, so the last one processed wins.
                        // `beforeFlush` may later replace the value with the current time.
                        xsp.updated = e.time
                        if (calculateHash) {
                            rule.originalHash = XdScript.calculateScriptHash(value)
                        }
                        processedRules.add(rule)
                    }
                    "md" -> {
                        val value = readString(zipFile, e)
                        xsp.readMe = value
                        readmeExists = true
                    }
                    "mps" -> {
                        // One `.mps` entry aborts the entire import.
                        throw PackagingException(localizer.localizedMsg("Workflow.Workflows_created_in_the_old_editor_are_not_allowed"))
                    }
                    "json" -> {
                        try {
                            // Only `IOException` is caught and logged; any other failure while
                            // reading the metadata propagates to the caller.
                            packageJsonMarshaller.unmarshall(xsp, zipFile.getInputStream(e))
                        } catch (ioException: IOException) {
                            logger.warn(ioException, XdScriptPackageCompanionUpdateClosure2x1(e))
                        }
                    }
                    "properties" -> {
                        // ignored
                    }
                    else -> {
                        logger.warn(XdScriptPackageCompanionUpdateClosure2x2(e))
                    }
                }

            }
            // The import replaces the readme rather than merging it. An archive without any `.md`
            // entry clears the readme, and when there are several, the last one read wins.
            if (!readmeExists) {
                xsp.readMe = null
            }
            // Runs after all entries have been read, so an existing MPS package rejects a plain JS
            // archive.
            if (!xsp.isNew && xsp.isMpsPackage) {
                throw PackagingException("Problem with workflow named '$name'. Replacing a workflow written in old editor with a one written on plain JS with is prohibited")
            }
            // Deletes the rules that did not appear in the archive. A rule that was already
            // removed from the database is only logged, so the rest of the import continues.
            xsp.rules.asIterable().minus(processedRules).forEach {
                try {
                    // remove rules that were not processed
                    it.delete()
                } catch (ex: EntityRemovedInDatabaseException) {
                    logger.warn(ex, XdScriptPackageCompanionUpdateClosure3x1)
                }
            }
            val user = xdLoggedInUser
            // A system user is never recorded as the editor.
            if (!user.isSystem) {
                xsp.updatedBy = user
            }
            return xsp
        }

        /**
         * Reads the whole entry into memory as UTF-8 text.
         */
        private fun readString(zipFile: ZipFile, e: ZipArchiveEntry): String =
            IOUtils.toString(InputStreamReader(zipFile.getInputStream(e), StandardCharsets.UTF_8))

        private fun decodeFileName(encodedName: String) = URLDecoder.decode(encodedName, StandardCharsets.UTF_8.name())
    }

    var name by xdRequiredStringProp()
    var version by xdRequiredIntProp()

    var title by xdStringProp()

    var readMe by xdBlobStringProp()

    var autoAttach by xdBooleanProp()
    var allowAutoUpdate by xdBooleanProp()
    var readOnly by xdBooleanProp()
    var originalScriptsCount by xdIntProp()
    var updated by xdLongProp()
    /**
     * Deleting a user who is linked here follows the `FAIL_PER_TYPE` policy built from the given
     * closure.
     */
    var updatedBy by xdLink0_1(XdUser, onTargetDelete = FAIL_PER_TYPE(XdScriptPackageUpdatedByClosure2))
    var minimalApiVersion by xdStringProp()
    var language by xdLink1(XdPackageLanguage)
    var model by xdBlobStringProp()
    /**
     * Child rule entities, exposed through a query that is cached per property.
     */
    val rules: XdMutableQuery<XdScript> by XdPropertyCachedProvider(
            XdScriptPackageSpecialInlinedXdChildren0NDefaultClosure(XdScriptPackageRulesClosure2, null, null))

    val isMpsPackage: Boolean
        get() = language == XdPackageLanguage.MPS

    /**
     * Returns true when no minimum is set or the application runs in debug mode. Otherwise the
     * package's minimum must not be greater than `apiVersion` when both are compared as versions.
     */
    fun isCompatible(): Boolean {
        val minRequiredVersion = minimalApiVersion ?: return true
        if (centralManager.isAppDebugMode()) {
            return true
        }
        return asVersion(minRequiredVersion) <= asVersion(XdScriptPackage.apiVersion)
    }

    /**
     * MPS packages are skipped entirely. For other packages, the timestamp is refreshed only when
     * the entity is new or either tracked property changed, and only if a user is logged in.
     */
    override fun beforeFlush() {
        if (!this.isMpsPackage) {
            if (isNew
                    || hasChanges(XdScriptPackageBeforeFlushClosure)
                    || hasChanges(XdScriptPackageBeforeFlushClosure2)) {
                if (xdLoggedInUserOrNull != null) {
                    // Safe to read the non-null form here because the previous line checked for
                    // null.
                    resetUpdatedDate(DateTime.now().millis, xdLoggedInUser)
                }
            }
            // For names starting with `PREDEFINED_PREFIX`, a change to the tracked property
            // recomputes whether the package may still be auto-updated.
            if (hasChanges(XdScriptPackageBeforeFlushClosure3) && name.startsWith(PREDEFINED_PREFIX)) {
                allowAutoUpdate = isPredefinedUnmodified()
            }
        }
    }

    /**
     * Looks up a rule among this package's rules by matching against `name`; when none matches,
     * `findOrNew` creates one with the given initializer.
     */
    fun findOrCreateScript(name: String): XdScript =
            XdScript.findOrNew(rules.query(XdScriptPackageFindOrCreateScriptClosure eq name),
                    XdScriptPackageFindOrCreateScriptClosure2(name, this))

    /**
     * MPS packages return the stored flag. Otherwise the rule count must equal
     * `originalScriptsCount`, or that count must be 0, and every rule must be unmodified. For
     * example, a count of 3 with 2 rules gives false, while 0 rules with a count of 0 gives true.
     */
    fun isPredefinedUnmodified(): Boolean = if (isMpsPackage)
            allowAutoUpdate
            else ((originalScriptsCount == 0 || originalScriptsCount == rules.size()) && rules.asIterable().all { it.isPredefinedUnmodified() })

    /**
     * Controllers see DELETE as UPDATE, and the first non-null controller message wins. If no
     * controller objects, the user needs either `UPDATE_PROJECT` or `ADMIN_READ_APP`. The fallback
     * message uses the original operation name in lower case, such as "delete".
     */
    fun getAccessMessage(operation: Operation, user: XdUser = xdLoggedInUser): String? {
        var s = XdScriptPackageGetAccessMessageInlinedMapLazyClosure(
                packageAccessControllers.controllers, this@XdScriptPackage, user, if (operation == Operation.DELETE) Operation.UPDATE else operation).find { it != null }
        if (s == null) {
            if (!user.hasPermission(Permission.UPDATE_PROJECT) && !user.hasPermission(Permission.ADMIN_READ_APP)) {
                s = localizer.localizedMsg("Workflow.Can_t_{update}_workflow_{1}_becase_you_have_no_rights", operation.name.toLowerCase(Locale.ROOT), name)
            }
        }
        return s
    }

    /**
     * True exactly when `getAccessMessage` finds no reason to refuse.
     */
    fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean =
            getAccessMessage(operation, user) == null

    /**
     * Overwrites the stored minimum with the running application's version and logs the old and
     * new values.
     */
    fun resetApiVersion() {
        val newVersion = apiVersion
        logger.warn { "Reset version for workflow $name from $minimalApiVersion to $newVersion" }
        minimalApiVersion = newVersion
    }

    fun resetUpdatedDate(to: Long, user: XdUser) {
        updated = to
        updatedBy = user
    }

    /**
     * Builds the archive in a temporary file that is deleted in `finally`, then returns it
     * Base64-encoded. Base64 output is ASCII, so decoding it as UTF-8 gives the same text.
     */
    fun toBase64String(): String {
        val tmpFile = FileUtil.createTempFile("workflow", "zip")
        tmpFile.deleteOnExit()
        val byteArray = try {
            zipToFile(tmpFile)
            FileInputStream(tmpFile).use { IOUtils.toByteArray(it) }
        } finally {
            tmpFile.delete()
        }
        return Base64.encodeBase64(byteArray).toString(Charsets.UTF_8)
    }

    fun zipToFile(file: File) {
        // `URLEncoder` turns spaces into `+` and leaves `*` as is, so `*` is replaced to
        // round-trip through `URLDecoder`. For example, `my rule*` becomes `my+rule%2A`.
        fun encodeFileName(decodedName: String): String {
            val encodedName = URLEncoder.encode(decodedName, StandardCharsets.UTF_8.name())
            if (encodedName.indexOf("*") >= 0) {
                // URLEncoder leaves '*' unencoded
                return encodedName.replace("*", "%2A")
            }
            return encodedName
        }

        ZipArchiveOutputStream(file).use { zip ->
            if (this.isMpsPackage) {
                // An MPS package must have a model, or export fails with `IllegalStateException`.
                // A custom-fields descriptor file is packed alongside the model.
                zip.putEntry(name + ".mps", model ?: throw IllegalStateException("Empty model"))
                val cfFile = CustomFieldsDescriptorFactory.createCustomFieldsDescriptor()
                zip.putEntry(cfFile.name, cfFile.length(), FileInputStream(cfFile))
            } else {
                // Plain JS packages get generated metadata and, if present, the readme under
                // `README`.
                zip.putEntry("package.json", packageJsonMarshaller.marshall(this))
                readMe?.let {
                    zip.putEntry(README, it)
                }
            }
            // Every rule is written for both package kinds: a `.js` entry always, and a `.html`
            // entry only when the rule has HTML.
            rules.asIterable().forEach { rule ->
                zip.putEntry(encodeFileName(rule.name) + ".js", rule.script)
                rule.html?.let {
                    zip.putEntry(encodeFileName(rule.name) + ".html", it)
                }
            }
        }
    }
}
