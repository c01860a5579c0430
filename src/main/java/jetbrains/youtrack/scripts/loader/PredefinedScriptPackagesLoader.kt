/*
 * Loads predefined script packages from folders and can reset stored packages to the scripts that
 * ship with them. load() records the names of the packages found on disk in availablePackages,
 * runs the base loader, then creates a descriptor for each name. getPackages filters that list
 * using the stored package state, and after each package is processed its rule hashes and script
 * count are recomputed. The restore methods, hasPackagesToRestore and isLegibleForAutoUpdate all
 * read availablePackages, so load() must run before any of them.
 */
package jetbrains.youtrack.scripts.loader

import java.io.InputStreamReader
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdPredefinedPackageDescriptor
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList
import mu.KLogging
import kotlin.text.Charsets

class PredefinedScriptPackagesLoader(rootFolderPath: String, scriptGroup: String) : ScriptPackageFoldersLoader(rootFolderPath, scriptGroup) {

    /**
     * Package names found on disk at load time; reading it before load() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var availablePackages: Set<String>

    companion object : KLogging()

    override fun getPackages(): Iterable<PackageDistribution> {
        val packages = super.getPackages()

        val scriptSources = packages.flatMap { distribution ->
            if (distribution.info.name.startsWith("@jetbrains")) {
                distribution.scriptSources.map {
                    ScriptFullName(distribution.info.name, it.name).toString()
                }
            } else {
                emptyList()
            }
        }

        // A stored package is kept if it is the scripting API, or if it allows auto-update and
        // passes isLegibleForAutoUpdate. A package with no stored entity is skipped when a
        // descriptor for it exists, and loaded otherwise.
        return packages.filter {
            val packageName = it.info.name
            val newPackage = XdScriptPackage.find(packageName)
            if (newPackage != null) {
                when {
                    newPackage.name == "@jetbrains/youtrack-scripting-api" -> true
                    !newPackage.allowAutoUpdate -> {
                        logger.info { "${newPackage.language.name} script package $packageName does not allow auto updates" }
                        false
                    }
                    !isLegibleForAutoUpdate(newPackage) -> {
                        logger.info { "${newPackage.language.name} script package $packageName is not legible for loading" }
                        false
                    }
                    else -> true
                }
            } else {
                // load() creates a descriptor for each available package, so a descriptor without
                // a package means the package once existed and was deleted.
                if (XdPredefinedPackageDescriptor.findByName(packageName) != null) {
                    logger.info { "Skip package $packageName as it was removed by user" }
                    false
                } else {
                    true
                }
            }
        }
    }

    override fun load() {
        // Set before super.load(), so that getPackages, which reads it through
        // isLegibleForAutoUpdate, can use it if it is called during loading.
        availablePackages = super.getPackages().map { it.info.name }.toSet()
        super.load()
        availablePackages.forEach {
            if (XdPredefinedPackageDescriptor.findByName(it) == null) {
                XdPredefinedPackageDescriptor.new(it)
            }
        }
    }

    override fun packageProcessed(pkg: XdScriptPackage) {
        // Only newly created packages get auto-update turned on; existing packages keep their
        // stored setting.
        if (pkg.isNew) {
            pkg.allowAutoUpdate = true
        }
        calculateHashes(pkg)
    }

    private fun calculateHashes(xsp: XdScriptPackage) {
        val rules = xsp.rules.toList()
        rules.forEach {
            val script = it.script
            if (script == null) {
                logger.error {"Script is null for rule ${it.name} in package ${it.entity.getLink("workflow")}"}
                // A rule with no script keeps its old hash but still counts toward
                // originalScriptsCount.
                return@forEach
            }
            val hash = XdScript.calculateScriptHash(script)
            if (hash != it.originalHash) {
                it.originalHash = hash
            }
        }
        val size = rules.size
        if (xsp.originalScriptsCount != size) {
            xsp.originalScriptsCount = size
        }
    }

    /**
     * Rules are matched by the hash of their original script, so an unmodified rule is reused.
     * Rules whose names are not shipped are deleted. If no distribution matches, the title becomes
     * null and every rule is removed.
     */
    fun restore(pkg: XdScriptPackage) {
        // reset fields
        pkg.updated = 0L
        pkg.updatedBy = null
        pkg.title = getPackageDistribution(pkg)?.info?.title

        val processedScripts = getRelatedScriptSources(pkg).map {
            val existingScriptByHash = findExistingScriptByHash(pkg, it)
            processScript(it, pkg, existingScriptByHash)
            it.name
        }

        // remove unused scripts
        pkg.rules.toList()
            .filter { !processedScripts.contains(it.name) }
            .forEach { it.delete() }

        pkg.allowAutoUpdate = true
        calculateHashes(pkg)
    }

    private fun findExistingScriptByHash(pkg: XdScriptPackage, scriptSource: ScriptSource): XdScript? {
        // Decoded as UTF-8 and hashed the same way calculateHashes hashes rule scripts, so an
        // unchanged script finds its rule.
        val body = InputStreamReader(scriptSource.body, Charsets.UTF_8).use { it.readText() }
        val hash = XdScript.calculateScriptHash(body)
        return pkg.rules.filter {
            it.originalHash eq hash
        }.firstOrNull()
    }

    /**
     * Does nothing when the name was not found on disk.
     */
    fun restore(packageEntity: XdScriptPackage, name: String) {
        if (availablePackages.contains(name)) {
            restore(packageEntity)
        }
    }

    fun restoreAll() {
        availablePackages.forEach {
            val xsp = XdScriptPackage.find(it)
            // A package missing from the database is created empty and then filled by restore.
            restore(xsp ?: XdScriptPackage.new { name = it })
        }
    }

    /**
     * True when any on-disk package is absent from the database or has auto-update off, because a
     * null value is not true.
     */
    fun hasPackagesToRestore() = availablePackages.any { XdScriptPackage.find(it)?.allowAutoUpdate != true }

    fun isLegibleForAutoUpdate(packageEntity: XdScriptPackage) = packageEntity.name.startsWith("@jetbrains")
            && availablePackages.contains(packageEntity.name)

    private fun getPackageDistribution(xsp: XdScriptPackage): PackageDistribution? =
        super.getPackages().firstOrNull { it.info.name == xsp.name }

    private fun getRelatedScriptSources(xsp: XdScriptPackage): Iterable<ScriptSource> =
        getPackageDistribution(xsp)?.scriptSources ?: emptyList()
}
