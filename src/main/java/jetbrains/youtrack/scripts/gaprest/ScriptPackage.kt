package jetbrains.youtrack.scripts.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.scripts.persistent.XdScriptPackage

/**
 * REST wrapper over an XdScriptPackage (a workflow); read and update rights follow the package's
 * own access rules.
 */
open class ScriptPackage : DatabaseEntity() {
    override val xdEntity: XdScriptPackage by entityDelegate()

    /**
     * The package's scripts, over the same "rules" link; each script points back through "workflow".
     */
    val rules by child_many(Script::class.java, Script::scriptPackage, "workflow")

    override fun canAccess() = xdEntity.isAccessible(Operation.READ)

    override fun canUpdate() = xdEntity.isAccessible(Operation.UPDATE)

    companion object {
        val ALLOW_UPDATE = Status("ALLOW_UPDATE")
        val DENY_UPDATE = Status("DENY_UPDATE")
        val UPDATE = Status("UPDATE")
    }
}
