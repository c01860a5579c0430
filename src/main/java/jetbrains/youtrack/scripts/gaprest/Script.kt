/*
 * Exposes a stored workflow script as a REST entity backed by an XdScript, with the owning package
 * deciding access and visibility. Updates go through updateFrom, which links the package, copies
 * the text fields and validates a new or changed name before writing it. Logs are not stored on
 * the entity: they are read from the script log cache by the script's full name and served through
 * ScriptLogResourceFactory.
 */
package jetbrains.youtrack.scripts.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string_required
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.scripts.log.scriptLogCache
import jetbrains.youtrack.scripts.persistent.XdPackageLanguage
import jetbrains.youtrack.scripts.persistent.XdScript
import kotlin.reflect.KMutableProperty1

open class Script : DatabaseEntity() {
    private val xdEntityLazy: Lazy<XdScript> = this.entityDelegate()
    override val xdEntity: XdScript
        get() {
            return xdEntityLazy.value
        }

    open var scriptPackage: ScriptPackage? by nullableDelegate {
        parent_many_wrapper(ScriptPackage::class.java, ScriptScriptPackageClosure2).by("workflow")
    }

    var name: String by string_required()
    var description: String? by doCreateTextWrapper()
    open val updated: Long by long()
    open val updatedBy: User? by directed(User::class.java)
    var script: String? by nullableDelegate(ScriptScriptClosure2)

    /**
     * True only when the package language is JS, so scripts in packages of any other language stay
     * out of the script list.
     */
    open val showInScriptList: Boolean
        get() = providedOrPersistentParent.xdEntity.language == XdPackageLanguage.JS

    open val logs: List<ScriptLogEntry> by readOnlyDelegate(ScriptLogResourceFactory) {
        getLogEntries()
    }

    override fun canAccess(): Boolean {
        return providedOrPersistentParent.canAccess()
    }

    override fun canUpdate(): Boolean {
        return providedOrPersistentParent.canUpdate()
    }

    /**
     * A package set on this object wins over the one stored on the persistent script, so access,
     * update and list checks follow a package assigned in memory before it is saved.
     */
    private val providedOrPersistentParent: ScriptPackage
        get() {
            return scriptPackage ?: XodusDatabase.wrap(ScriptPackage::class.java, xdEntity.workflow.entity)
        }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        (that as Script)
        // a new script goes into the package it is posted into
        applyLink(that, Script::scriptPackage)
        listOf<KMutableProperty1<Script, String?>>(Script::description, Script::script).forEach {
            apply(this, that, it)
        }
        // The name is written only when provided and the script is new or the name differs, so
        // resending an existing script's unchanged name skips validation.
        if (that.provides(Script::name)) {
            if (this.entity.isNew || (this.name != that.name)) {
                // a new or renamed script must carry a valid module name
                that.name.assertValidModuleName()
                apply(this, that, ScriptUpdateFromClosure5)
            }
        }


    }

    /**
     * A null from is passed to the cache unchanged; each returned event becomes one
     * ScriptLogEntry, in the cache's order.
     */
    internal fun getLogEntries(from: Long? = null): List<ScriptLogEntry> {
        val appender = scriptLogCache

        return appender.getEvents(xdEntity.fullName, from).map { ScriptLogEntry(it) }
    }

    companion object {
        const val JS_STUBS_SCRIPT_NAME: String = "@jetbrains/youtrack-scripting-api/entities"
    }
}
