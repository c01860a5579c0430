/*
 * Publishes the global time tracking settings as a public singleton REST resource at
 * admin/timeTrackingSettings.
 */
package jetbrains.youtrack.timetracking.gaprest

import javax.ws.rs.Path

import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.SingletonRootEntityResource
import jetbrains.youtrack.api.rest.RestPublic

import kotlin.reflect.KClass

@RestPublic
@Path("admin/timeTrackingSettings")
open class GlobalTimeTrackingResource : SingletonRootEntityResource<GlobalTimeTrackingSettings>, DelegateBasedSubResourceGetter<GlobalTimeTrackingSettings> {
    override val baseType: KClass<out GlobalTimeTrackingSettings>
        get() = GlobalTimeTrackingSettings::class

    /**
     * A new GlobalTimeTrackingSettings is built on every GET, so the result is never null here,
     * although the type allows null.
     */
    override fun doGet(): GlobalTimeTrackingSettings? = GlobalTimeTrackingSettings()
}
