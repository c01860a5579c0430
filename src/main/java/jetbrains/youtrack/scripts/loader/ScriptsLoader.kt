/*
 * Copies script packages from PackageDistribution sources into persistent package and script
 * entities. load turns the version string into a number, then handles each package in turn: it
 * finds or creates the package, syncs its title, runs processScript on every source, calls the
 * packageProcessed hook and flushes. A script is written only when its body or name differs. The
 * change time is pushed up to the owning package only when it is newer. The top-level helpers
 * evaluate auxiliary JavaScript, read from a source root on disk in debug mode or from the
 * classpath otherwise.
 */
package jetbrains.youtrack.scripts.loader

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.util.StringTokenizer
import java.util.regex.Pattern

import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.scripts.persistent.XdPackageLanguage
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import mu.KLogging

import org.apache.commons.io.IOUtils
import java.io.FileReader
import jetbrains.youtrack.config.centralManager
import org.graalvm.polyglot.Context
import org.graalvm.polyglot.Source
import org.graalvm.polyglot.Value

/**
 * The version and language fields must be set before load. version feeds versionNumber, and
 * language decides the package language.
 */
abstract class ScriptsLoader(val scriptGroup: String) {
    var scriptType: String? = null
    var priority: Int = 0
    var version: String? = null
    var language: String? = null

    private fun findOrCreatePackage(name: String, version: Int, autoAttached: Boolean): XdScriptPackage {
        // Any value other than KT, compared case-insensitively, maps to JS, including null.
        val pl = if (XdPackageLanguage.KT.name.equals(language, true)) XdPackageLanguage.KT else XdPackageLanguage.JS
        val xsp = findOrCreatePackage(name, version)
        // Only a new package receives autoAttach and language. An existing package keeps its
        // autoAttach, and a language mismatch aborts the whole load with IllegalStateException.
        if (xsp.isNew) {
            xsp.autoAttach = autoAttached
            xsp.language = pl
        } else {
            if (xsp.language != pl) {
                throw IllegalStateException("Existing package is in ${xsp.language} whereas declared package is in " + language)
            }
        }
        return xsp
    }

    abstract fun getPackages(): Iterable<PackageDistribution>

    open fun load() {
        // The version is computed once, so every package in this run gets the same number.
        val versionNumber = versionNumber()
        for (packageDistr in getPackages()) {
            val info = packageDistr.info
            val xsp = findOrCreatePackage(info.name, versionNumber, info.youTrackAttributes.autoAttached)
            if (info.title != xsp.title) {
                xsp.title = info.title
                packageModified(xsp, xsp.updated)
            }
            with(xsp) {
                packageDistr.scriptSources.forEach { script -> processScript(script, this) }
                packageProcessed(this)
            }
            flush()
            logger.info { "Package processed: ${xsp.name}" }
        }
    }

    protected open fun processScript(scriptSource: ScriptSource,
                                      pkg: XdScriptPackage,
                                      existingScript: XdScript? = null) {
        val name = scriptSource.name
        val updated = scriptSource.updated

        // A read failure is logged and skips only this script. The remaining sources of the
        // package are still processed.
        val scriptBody = try {
            readString(scriptSource.body)
        } catch (e: IOException) {
            logger.error(e) { "Failed to read script content. Script name: ${scriptSource.name}" }
            return
        }

        // The script is looked up by its name within the package's name. Callers that already hold
        // the entity can pass it in to skip the query.
        val script = if (existingScript == null) {
            XdScript
                    .all()
                    .filter { eq(it.name, name).and(eq(it.workflow.name, pkg.name)) }
                    .firstOrNull()
        } else {
            existingScript
        }
        val action: String
        if (script == null) {
            action = "Created new"
            XdScript.new {
                this.name = name
                this.script = scriptBody
                pkg.rules.add(this)
                scriptModified(this, updated)
            }
        } else {
            // Bodies are compared after line-break normalization, so a source that differs only by
            // CRLF endings counts as unmodified.
            if (scriptBody != script.script || script.name != name) {
                action = "Modified"
                script.name = name
                script.script = scriptBody
                scriptModified(script, updated)
            } else {
                action = "Skipped (as not modified)"
            }
        }
        logger.info("$action script of type $scriptGroup named ${scriptSource.name}")
    }

    /**
     * The script's updated time is set as given, and its updatedBy is cleared. The package's time
     * then only moves forward.
     */
    internal fun scriptModified(script: XdScript, updated: Long) {
        script.updated = updated
        script.updatedBy = null
        packageModified(script.workflow, updated)
    }

    private fun packageModified(pkg: XdScriptPackage, updated: Long) {
        // Timestamps never go back. A package at 200 stays at 200 when a script stamped 150
        // changes, but moves to 300 for a script stamped 300.
        if (pkg.updated < updated) {
            pkg.updated = updated
            pkg.updatedBy = null
        }
    }

    protected open fun packageProcessed(pkg: XdScriptPackage) {
    }

    /**
     * The reader is closed by use, which ends the caller's stream once the whole content has been
     * copied.
     */
    private fun readString(inputStream: InputStream): String {
        InputStreamReader(inputStream, "UTF-8").use { reader ->

            InputStreamReader(inputStream, "UTF-8")
            val sw = StringWriter()
            IOUtils.copy(reader, sw)
            return modifyLinebreaks(sw.toString())
        }
    }

    /**
     * "1.2.3" gives 1*10000000 + 2*100000 + 3 = 10200003. The parts stay distinct only while minor
     * is below 100 and bugfix is below 100000. A non-numeric part throws NumberFormatException.
     */
    protected fun versionNumber(): Int {
        val v = version ?: return 0
        val tokenizer = StringTokenizer(v, ".")
        if (tokenizer.countTokens() != 3) {
            throw IllegalArgumentException("Version $v has invalid format. Should have three parts: Major.Minor.Bugfix")
        }
        return Integer.parseInt(tokenizer.nextToken()) * 10000000 +
                Integer.parseInt(tokenizer.nextToken()) * 100000 +
                Integer.parseInt(tokenizer.nextToken())
    }

    companion object : KLogging() {
        /**
         * The LITERAL flag matches \r\n as plain text, so a lone \r is left unchanged.
         */
        private val ptn = Pattern.compile("\r\n", Pattern.LITERAL)

        private fun modifyLinebreaks(source: String): String {
            return ptn
                .matcher(source)
                .replaceAll("\n")
        }

        /**
         * The lookup is by name alone. A new package gets only its name and version here, and the
         * caller sets the remaining fields.
         */
        fun findOrCreatePackage(name: String, version: Int): XdScriptPackage {
            var xsp = XdScriptPackage.find(name)
            // an existing package of another version is reused and takes the new version
            if (xsp != null && xsp.version != version) xsp.version = version
            if (xsp == null) xsp = XdScriptPackage.new {
                this.name = name
                this.version = version
            }
            return xsp
        }
    }
}

// Script sources are read from the file system only in debug mode, when the root is set
val srcRoot: String? by lazy {
    // The property is read once, lazily, on first access. A blank value or non-debug mode yields
    // null. One trailing slash or backslash is stripped.
    val srcRoot = System.getProperty("jetbrains.youtrack.scriptSourceRoot")
    srcRoot
            ?.takeIf {
                it.isNotBlank()
                        && centralManager.isAppDebugMode
            }
            ?.removeSuffix("/")
            ?.removeSuffix("\\")
}

/**
 * With a root, the file is root/infix/path with the infix's outer slashes trimmed. For example,
 * root /src, infix /js/ and path lib/a.js give /src/js/lib/a.js. Without a root, path is loaded as
 * a classpath resource. The source is named after path's last segment, evaluated as JavaScript in
 * ctx, and the reader is closed afterwards.
 */
fun evalAuxScriptSource(ctx: Context, sourcePathInfix: String, path: String): Value =
        (if (srcRoot?.isNotBlank() == true) {
            FileReader("$srcRoot/${sourcePathInfix.removePrefix("/").removeSuffix("/")}/${path}")
        } else {
            InputStreamReader(ScriptsLoader::class.java.classLoader.getResourceAsStream(path))
        }).use { r ->
            Source.newBuilder("js", r, path.substringAfterLast("/"))
                    .build().let { src ->
                        ctx.eval(src)
                    }
        }
