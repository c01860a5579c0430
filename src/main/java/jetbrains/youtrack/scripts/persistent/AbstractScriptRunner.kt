/*
 * Evaluates a script against the current uncommitted edits to scripts and packages without keeping
 * any of them. evaluate copies the changed entities from the current transient session into plain
 * info records. It then opens a new session under a temporary server principal, rebuilds those
 * entities, and evaluates the first one, which is the script passed in. doEvaluate fills the
 * JavaScript globals through initParentScope, requires the script by its full name in a Graal
 * context, and passes the resulting value to the subclass's transform.
 */
package jetbrains.youtrack.scripts.persistent

import com.oracle.truffle.js.runtime.objects.Undefined
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.internals.withScriptingAndDBExceptionsProcessing
import jetbrains.youtrack.scripts.model.ScriptingObject
import jetbrains.youtrack.scripts.model.YCustomFieldsHolderProxy
import jetbrains.youtrack.scripts.model.YTypesHolder
import jetbrains.youtrack.scripts.sandbox.Logger
import kotlinx.dnq.toXd
import mu.KLogger
import org.graalvm.polyglot.Context
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.graalvm.polyglot.proxy.ProxyObject

/**
 * Shared code that allows script compilation/evaluation to run outside of entity transaction
 */
abstract class AbstractScriptRunner<T> where T : ScriptingObject {
    abstract val logger: KLogger
    abstract val priority: Int
    val enabled = true
    abstract val accessControlDomain: AccessControlDomain

    fun evaluate(script: XdScript): T? {
        // The snapshot must be taken here, before the new transaction starts, because it reads the
        // change tracker of the session that is current at this point.
        val result = collectModifiedPackageInfos(script)
        // replays the uncommitted script changes in a new session that is always reverted
        return DnqUtils.getTransientStore().transactional(false, null, true) {
            // The principal is unset in the finally block, so it is cleared even when restoring or
            // evaluating throws.
            principalManager.setTemporaryServerPrincipal(null)
            try {
                val restoreEntities = restoreEntities(result.first, result.second)
                doEvaluate(restoreEntities.fullName)
            } finally {
                principalManager.unsetTemporaryServerPrincipal()
                DnqUtils.getCurrentTransientSession().revert()
            }
        }

    }

    /**
     * The first of the returned pairs holds every changed XdScriptPackage, and the second holds
     * scripts; restoreEntities depends on the passed script being at index 0.
     */
    private fun collectModifiedPackageInfos(xdScript: XdScript): Pair<List<ScriptPackageInfo>, List<ScriptInfo>> {
        val changedEntities = DnqUtils.getCurrentTransientSession().transientChangesTracker.changedEntities
        val packages = changedEntities.filter { it.type == XdScriptPackage.entityType }
                .map { asPackageInfo(it.toXd()) }
        val scripts = mutableListOf(asScriptInfo(xdScript))
        scripts.addAll(changedEntities.filter {
            // The passed script is excluded here because it was already added first, so it appears
            // exactly once.
            it.type == XdScript.entityType && it.id != xdScript.entityId
        }.map { asScriptInfo(it.toXd()) })
        return packages to scripts
    }

    /**
     * Packages are keyed by name, so if two packages share a name the later one wins. Each
     * script's package is looked up among the restored packages first, then in the store by name,
     * and an IllegalStateException is thrown if neither has it.
     */
    private fun restoreEntities(packages: List<ScriptPackageInfo>, scripts: List<ScriptInfo>): XdScript {
        val pkgs: Map<String, XdScriptPackage> = packages.map {
            val xsp: XdScriptPackage = it.xdEntity ?: XdScriptPackage.new()
            xsp.name = it.name
            xsp.language = it.language
            if (it.isRemoved) {
                xsp.delete()
            }
            it.name to xsp
        }.toMap()

        val restored = scripts.map {
            val script: XdScript = it.xdEntity ?: XdScript.new()
            script.script = it.script
            script.name = it.name
            val pkgName = it.packageName
            val pkg = pkgs[pkgName] ?: XdScriptPackage.find(pkgName)
            ?: throw IllegalStateException("No script package $pkgName found")
            // The script is attached before a possible delete, so a removed script is still
            // restored with its package link and is then deleted.
            pkg.rules.add(script)
            if (it.isRemoved) {
                script.delete()
            }
            script
        }
        return restored.first()
    }

    /**
     * Copies the name and text onto the existing entity, or onto a new one when xdEntity is null,
     * and attaches it to the given package.
     */
    private fun fillScript(scriptInfo: ScriptInfo, pkg: XdScriptPackage): XdScript {
        val script: XdScript = scriptInfo.xdEntity ?: XdScript.new()
        script.script = scriptInfo.script
        script.name = scriptInfo.name
        pkg.rules.add(script)
        return script
    }

    fun doEvaluate(scriptFullName: ScriptFullName, context: Context = requiredGraalContext,
                   isRefreshing: Boolean = false): T? {
        val parentScope = context.getBindings("js")
        return logger.withScriptingAndDBExceptionsProcessing {
            initParentScope(parentScope, scriptFullName.toString())
            // The full name is inserted into the JavaScript source as written, and the value of
            // the require call becomes exports.e.
            val result = context.eval("js", "exports.e = function(){ return require('$scriptFullName')}()")
            logger.trace("Script successfully evaluated")
            transform(scriptFullName, result, isRefreshing)
        }
    }

    /**
     * The environment map is bound before it is filled; since ProxyObject.fromMap is backed by the
     * map, entries added by initEnvironment and scriptEnvironmentInitializer are still visible to
     * scripts.
     */
    protected open fun initParentScope(parentScope: Value, scriptFullName: String) {
        val environment = HashMap<String, Any>()
        val yTypesHolder = YTypesHolder(accessControlDomain)
        val scriptParentScope = arrayOf(
                "\$\$environment" to ProxyObject.fromMap(environment),
                "\$\$declareLinks" to Undefined.instance,
                "yTypes" to ProxyObject.fromMap(mapOf(
                        "get" to ProxyExecutable {
                            yTypesHolder.get().toList()
                        },
                        "getByName" to ProxyExecutable {
                            // Only the first argument is read, and it is converted with asString.
                            yTypesHolder.getByName(it[0].asString())
                        })),
                "\$\$fieldsAndLinksMeta" to YCustomFieldsHolderProxy(),
                "ctx" to scriptingContextHolder,
                "\$\$logger" to
                        ProxyObject.fromMap(
                                mapOf(
                                        "get" to ProxyExecutable {
                                            // A new Logger is built on each get call from the
                                            // parsed full name.
                                            Logger(ScriptFullName.parse(scriptFullName), this.javaClass)
                                        }
                                )
                        ))
        // putMember replaces any earlier value, so bindings left by a previous evaluation on the
        // same context are overwritten.
        scriptParentScope.forEach { (key, value) -> parentScope.putMember(key, value) }
        initEnvironment(environment)
        scriptEnvironmentInitializer.init(environment, accessControlDomain)
    }

    /**
     * This hook does nothing by default; it runs before scriptEnvironmentInitializer.init and can
     * add entries to the map.
     */
    protected open fun initEnvironment(environment: MutableMap<String, Any>) {}

    protected abstract fun transform(scriptFullName: ScriptFullName, v: Value, isRefreshing: Boolean): T?

    abstract fun contextPoolOf(scriptingObject: ScriptingObject): GraalContextPool

    private fun asPackageInfo(xsp: XdScriptPackage): ScriptPackageInfo {
        // New entities are recorded with a null reference, so restoreEntities creates fresh ones
        // instead of reusing an entity from the discarded session.
        val xdEntity = if (!xsp.isNew) xsp else null
        return ScriptPackageInfo(xdEntity, xsp.isRemoved, xsp.name, xsp.language)
    }

    private fun asScriptInfo(script: XdScript): ScriptInfo {
        val xdEntity = if (!script.isNew) script else null
        // The workflow name becomes packageName, the key that restoreEntities uses to find the
        // script's package.
        return ScriptInfo(xdEntity, script.isRemoved, script.name, script.script, script.workflow.name)
    }

    data class ScriptPackageInfo(val xdEntity: XdScriptPackage?, val isRemoved: Boolean, val name: String,
                                 val language: XdPackageLanguage, val scriptInfo: MutableSet<ScriptInfo> = HashSet())

    data class ScriptInfo(val xdEntity: XdScript?, val isRemoved: Boolean, val name: String,
                          val script: String, val packageName: String)
}
