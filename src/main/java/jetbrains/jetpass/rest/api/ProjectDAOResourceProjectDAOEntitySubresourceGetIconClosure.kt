/*
 * Builds an HTTP response carrying a project's icon, inside a legacy transaction. It picks one of
 * three sources: a global project's icon URI, the stored icon bytes, or a generated SVG. The
 * result is held in a DataURI whose content and MIME type become a cacheable 200 response.
 */
package jetbrains.jetpass.rest.api

import com.intellij.hub.core.data.uri.DataURI

import javax.ws.rs.core.Response

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.avatar.IconGenerator
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.common.cache
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject

internal class ProjectDAOResourceProjectDAOEntitySubresourceGetIconClosure(
    private val outer: ProjectDAOResource,
    private val project: Project,
    private val requiredDefault: Boolean?,
    private val size: Int?
) : () -> Response {

    override fun invoke(): Response {
        return legacyTransactional { _ ->
            val xdEntity = outer.dao.resolve(project)
            val xdIcon = xdEntity.icon
            // Global projects always take this branch, even when an icon is stored or the default
            // is requested. A null URI becomes an empty string.
            val iconDataURI = if (xdEntity is XdGlobalProject) {
                DataURI(xdEntity.iconURI ?: "")
            } else if (xdIcon != null && requiredDefault != true) {
                DataURI(xdIcon.mimeType ?: "", xdIcon.content.readBytes())
            } else {
                // No stored icon (or the default one was requested): generate an SVG icon
                val iconSize = size?.let { IconGenerator.Size.approximate(it) } ?: IconGenerator.Size.S48
                val icon = IconGenerator.generateIcon(xdEntity.key, xdEntity.name, iconSize)
                DataURI("image/svg+xml", icon)
            }
            Response
                .ok(iconDataURI.content, iconDataURI.mimeType)
                .cache()
                .build()
        }
    }
}
