/*
 * Resolves a script package's status sub-resource against a fixed set of three known statuses. The
 * child link looks up the requested status by id and returns null for any id outside that set.
 */
package jetbrains.youtrack.scripts.gaprest

import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.link.ChildLink
import jetbrains.gap.resource.metadata.MetaData

import kotlin.reflect.KMutableProperty1

object StatusResourceFactory : ResourceFactory<ScriptPackage, Status?> {

    /**
     * The map is keyed by id through entry(), so a lookup needs only the incoming id, not the same
     * instance.
     */
    val statuses = mapOf(ScriptPackage.ALLOW_UPDATE.entry(), ScriptPackage.DENY_UPDATE.entry(), ScriptPackage.UPDATE.entry())

    override fun getSubResourceForEntity(parent: ScriptPackage, property: KMutableProperty1<ScriptPackage, Status?>, meta: MetaData<ScriptPackage, Status?>): Any {
        return object : ChildLink<ScriptPackage, Status>(parent, property, meta) {
            override fun doFind(value: Status): Status? {
                return statuses[value.id]
            }
        }
    }


}
