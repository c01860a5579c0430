/*
 * Turns a build into a link plus integration type by finding the VCS service registered for the
 * exact entity type of the build's server. The constructor's pairs become a map keyed by entity
 * type. getBuildLink resolves the server's runtime type, looks up its service, and asks that
 * service's URL provider for an href. A break anywhere along this chain yields null.
 */
package jetbrains.youtrack.integration.plugin

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.plugin.BuildDecorator
import jetbrains.charisma.customfields.plugin.BuildMeta
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.persistence.server
import jetbrains.youtrack.integration.service.BuildUrlProvider
import jetbrains.youtrack.integration.service.VcsService

import kotlin.Pair

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel

import org.springframework.stereotype.Service

/**
 * <p>Implementation of {@link jetbrains.charisma.customfields.plugin.BuildDecorator}</p>
 */
@Service("buildDecorator")
class BuildDecoratorImpl(providers: List<Pair<XdEntityType<out XdVcsServer>, VcsService<*>>>) : BuildDecorator {

    /**
     * If two pairs share a type, the later one wins.
     */
    private val mappings: Map<XdEntityType<XdVcsServer>, VcsService<*>> =
            hashMapOf(*providers.toTypedArray())

    /**
     * Returns null when the build has no server, the server is disabled, no service is registered
     * for its type, or the service has no provider that can build URLs.
     */
    override fun getBuildLink(build: XdBuild): BuildMeta? {
        val server = build.server ?: return null

        if (!server.isEnabled) {
            return null
        }

        // Maps the stored entity's type name back to its XdModel node, so a server subtype finds
        // its own service rather than the base XdVcsServer entry.
        val node = XdModel.get(server.entity.type)
        // The cast is unchecked because the map is keyed by XdEntityType<XdVcsServer>; a missing
        // node or a node of another type gives null.
        @Suppress("UNCHECKED_CAST")
        val type = node?.entityType as? XdEntityType<XdVcsServer> ?: return null
        val service = mappings[type] ?: return null

        val urlProvider = service.urlProvider ?: return null

        // Only providers implementing BuildUrlProvider can produce a build link; any other
        // provider kind falls through to null.
        if (urlProvider is BuildUrlProvider) {
            return BuildMeta(urlProvider.buildHref(server, build), service.integrationType)
        }

        return null
    }

}
