/*
 * Serves one swimlane value over REST, where PUT replaces it and DELETE removes it through the
 * EntityReplacer and EntityRemover defaults. Both write paths first require that the parent
 * swimlane settings allow updates. Otherwise they throw a ForbiddenException with a localized
 * board message. The explicit super<...> overrides choose which interface's default runs for each
 * inherited member.
 */
package jetbrains.youtrack.agile.settings

import javax.ws.rs.DELETE
import javax.ws.rs.ForbiddenException
import javax.ws.rs.PUT
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityRemover
import jetbrains.gap.resource.components.EntityReplacer
import jetbrains.gap.resource.components.impl.ReadOnlyEntity
import jetbrains.youtrack.agile.Localization

import kotlin.reflect.KClass

abstract class BaseSwimlaneValueResource(value: SwimlaneValue, val parent: IssueBasedSwimlaneSettings) : ReadOnlyEntity<SwimlaneValue>(value), EntityReplacer<SwimlaneValue>, EntityRemover<SwimlaneValue> {
    /**
     * The base type is fixed to the SwimlaneValue interface, not to the runtime class of the
     * wrapped value.
     */
    override val baseType: KClass<out SwimlaneValue> get() = SwimlaneValue::class

    /**
     * Shared by the replace and delete checks, it asks parent.canUpdate() on every call, so the
     * permission is never cached.
     */
    private fun assertAccess() {
        if (!parent.canUpdate()) {
            throw ForbiddenException(Localization.cantUpdateBoard())
        }
    }

    override fun assertReplaceAccess() {
        assertAccess()
    }

    override fun assertDeleteAccess() {
        assertAccess()
    }

    @Produces("application/json")
    @DELETE
    override fun delete(): Response {
        return super<EntityRemover>.delete()
    }

    @PUT
    override fun put(newEntity: Entity?): Entity {
        return super<EntityReplacer>.put(newEntity)
    }

    override fun doDelete(): SwimlaneValue? {
        return super<EntityRemover>.doDelete()
    }

    override fun doReplace(newEntity: SwimlaneValue): SwimlaneValue {
        return super<EntityReplacer>.doReplace(newEntity)
    }
}
