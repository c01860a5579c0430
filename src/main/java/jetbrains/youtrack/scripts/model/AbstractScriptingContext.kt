package jetbrains.youtrack.scripts.model

import java.io.File
import java.io.IOException
import java.util.Collections
import jetbrains.charisma.maintenance.MaintenanceUtil
import jetbrains.charisma.persistent.loggedInUser as persistentLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.workflow.exceptions.AssertException
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.scripts.internals.logger
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage
import jetbrains.youtrack.scripts.persistent.scriptHttpJournalingFactory
import jetbrains.youtrack.scripts.restricted.ScriptHttpJournaling
import jetbrains.youtrack.scripts.sandbox.AbstractEvaluationParameters
import jetbrains.youtrack.scripts.sandbox.EvaluationException
import jetbrains.youtrack.scripts.wrappers.MutableIterableWrapper
import jetbrains.youtrack.scripts.wrappers.PersistentEntityWrapper
import kotlinx.dnq.XdEntity
import org.joda.time.DateTimeZone

/**
 * A common base to run evaluations in.
 * This class holds the state and maintains some rules for it.
 */
abstract class AbstractScriptingContext(@field:PluginSandbox @JvmField val parameters: AbstractEvaluationParameters) : IterableWrapperFactory {

    /**
     * A map containing all iterable wrappers created in one particular context, keyed by entity and property.
     * Their changes are applied by [applyIterableChanges] (@see [MutableIterableWrapper]).
     */
    private val createdIterableWrappers = HashMap<String, MutableIterableWrapper>()
    /**
     * Temporary files created in this context; deleted by [clearTempFiles].
     */
    private val createdTmpFiles = HashSet<File>()
    /**
     * Objects stored in this context via [setObject] and read via [getObject].
     */
    private val objects = HashMap<String, Any?>()

    // Full names of scripts required during evaluation, other than the main script
    protected val _requiredScriptNames = HashSet<ScriptFullName>()
    /**
     * A read-only view of the backing set, so later additions still show through it.
     */
    val requiredScriptNames: Set<ScriptFullName>
        get() = Collections.unmodifiableSet(_requiredScriptNames)

    // Limit on the size of an HTTP response read by scripts
    open val maxNetworkBufferSize: Long
        get() = streamBufferSize

    /**
     * Entity this context relates to; not the script entity.
     */
    open val relatedEntity: XdEntity?
        get() = null

    /**
     * Script, that this contexts operates in or created by
     */
    open val mainScript: XdScript?
        get() = null

    /**
     * Related package for the current context
     */
    open val relatedPackage: XdScriptPackage
        get() = throw UnsupportedOperationException("No related package intended for " + this::class.simpleName)

    /**
     * Individual flag to turn off http for current context.
     * http is enabled by default, but can be disabled via the context's system property
     * or, if that one is not set, via HTTP_DISABLED_PROP_NAME
     */
    open val isHttpDisabled: Boolean
        get() = System.getProperty(disableHttpPropertyName)?.toBoolean()
                ?: java.lang.Boolean.getBoolean(HTTP_DISABLED_PROP_NAME)


    /**
     * Subclasses can override this to read their own switch; isHttpDisabled falls back to the
     * shared property when that one is unset.
     */
    protected open val disableHttpPropertyName = HTTP_DISABLED_PROP_NAME

    open val networkBufferExceededMessage: String
        get() = localizer.localizedMsg("AbstractScriptingContext.Response_size_limit_exceeded_{0}", MaintenanceUtil.formatFileSizeNoParenthesis(maxNetworkBufferSize))

    // Currently logged-in user wrapped for scripts
    val loggedInUser: PersistentEntityWrapper
        get() = PersistentEntityWrapper(this, persistentLoggedInUser)

    /**
     * Uses the profile of the logged-in user, or of no user when nobody is logged in.
     */
    open val timeZone: DateTimeZone
        get() = userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).timeZone

    /**
     * Lazy, so the journaling is created on first access and then reused for this context.
     */
    val httpJournaling: ScriptHttpJournaling by lazy { scriptHttpJournalingFactory.getJournaling(this) }

    override fun getMutableIterableWrapper(self: Entity, valueResolver: PropertyValueResolver, iter: Iterable<Entity>): WorkflowSequence {
        // The key is built from entity type, entity id and property name, for example
        // "Issue[2-15].tags", so repeated reads of one property return the same wrapper and its
        // pending changes.
        val key = self.type + "[" + self.toIdString() + "]." + valueResolver.propertyName
        return createdIterableWrappers[key] ?: MutableIterableWrapper(self, valueResolver, iter).also {
            createdIterableWrappers[key] = it
        }
    }

    /**
     * Changes are applied in hash map order, not in the order the wrappers were created.
     */
    open fun applyIterableChanges() {
        createdIterableWrappers.values.forEach {
            it.applyChanges()
        }
    }

    @PluginSandbox
    fun getObject(key: String): Any? {
        return objects[key]
    }

    @PluginSandbox
    fun setObject(key: String, o: Any?) {
        // A null value removes the key, so storing null and never storing give the same getObject
        // result.
        run {
            if (o == null) {
                objects.remove(key)
            } else {
                objects.put(key, o)
            }
        }
    }

    @Throws(IOException::class)
    fun createTempFile(namePrefix: String, nameSuffix: String?): File {
        // File.createTempFile needs a prefix of at least three characters
        val effectivePrefix = if (namePrefix.length > 2) namePrefix else "abc"
        logger.debug { "Creating temporary file. Prefix: $effectivePrefix, suffix: $nameSuffix" }
        val tmp = File.createTempFile(effectivePrefix, nameSuffix)
        createdTmpFiles.add(tmp)
        return tmp
    }

    fun scriptRequired(requiredScript: XdScript) {
        // The main script is never recorded, so requiredScriptNames holds only other scripts.
        if (requiredScript == mainScript) {
            return
        }

        _requiredScriptNames.add(requiredScript.fullName)
    }

    /**
     * Deletion results are ignored and the set is not emptied, so a second call retries files
     * already deleted.
     */
    fun clearTempFiles() {
        createdTmpFiles.forEach { it.delete() }
    }

    @PluginSandbox
    open fun checkCondition(check: Boolean?, errorMessage: String?) {
        // Both null and false fail the check; only true passes.
        if (check != true) {
            throw AssertException(null, null, errorMessage)
        }
    }

    /**
     * to provide "workflow.require" support in extended contexts
     */
    @PluginSandbox
    open fun require(entity: PersistentEntityWrapper, fieldName: String, message: String?) {
        // The base context always rejects this; only contexts that override it allow field
        // requirements.
        throw EvaluationException("Requiring a field via workflow.require is not allowed at this stage. Use 'requirements' section of your workflow rule")
    }

    companion object {

        private const val HTTP_DISABLED_PROP_NAME = "jetbrains.youtrack.scripts.disableHttp"
        /**
         * Defaults to 5 MiB (5 * 1024 * 1024 = 5242880 bytes) unless the system property sets
         * another value.
         */
        private val streamBufferSize = java.lang.Long.getLong("jetbrains.youtrack.scripts.maxHttpResponseSize", 5 * 1024 * 1024)

    }

}
