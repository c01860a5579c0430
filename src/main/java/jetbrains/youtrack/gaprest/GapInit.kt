/*
 * Hook that receives a Jersey ResourceConfig through its single invoke method.
 */
package jetbrains.youtrack.gaprest

import org.glassfish.jersey.server.ResourceConfig

interface GapInit {
    fun invoke(config: ResourceConfig)
}
