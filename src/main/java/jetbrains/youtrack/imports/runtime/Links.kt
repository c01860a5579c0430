/*
 * Binds imported link types to stored issue link prototypes. It also turns a link name into a
 * prototype plus a direction, looking the name up in the schema's shared link cache.
 */
package jetbrains.youtrack.imports.runtime

import java.util.Locale

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.imports.api.LinkType
import jetbrains.youtrack.imports.api.LinkValue

val linksCache: LinksCache get() = schema.linksCache

fun processLinkTypes() {
    val linkTypes = client.getLinkTypes() ?: emptyList<LinkType>()
    val binder = ImportBinderXdIssueLinkPrototype()
    // Every link type is found or created inside one transaction, and a null list from the client
    // counts as empty.
    transactional {
        linkTypes.forEach { linkType ->
            val xdLinkType = binder.findOrCreateXdEntity(linkType)
            logger.info {
                "Associated link type {importedId: ${linkType.id}}: " +
                        "${linkType.name}(${linkType.sourceToTarget}/${linkType.targetToSource}) ~ " +
                        "${xdLinkType.name}(${xdLinkType.sourceToTarget}/${xdLinkType.targetToSource})"
            }
        }
        logger.info { "Imported issue link types" }
    }
}

fun toDirectedLink(linkValue: LinkValue): DirectedLink {
    linkValue.linkType?.let {
        ImportBinderXdIssueLinkPrototype().findOrCreateXdEntity(it)
    }

    // Names are compared lower-cased with Locale.ROOT, and a null linkName throws here.
    val externalLinkName = linkValue.linkName!!.toLowerCase(Locale.ROOT)

    linksCache.byForeignSourceToTargetName[externalLinkName]?.apply {
        return DirectedLink(this, true)
    }
    linksCache.byForeignTargetToSourceName[externalLinkName]?.apply {
        return DirectedLink(this, false)
    }
    // The lookup order matters. A foreign outward name gives forward direction and a foreign
    // inward name gives reverse. A plain link name is forward only when it equals the prototype's
    // sourceToTarget, ignoring case.
    linksCache.byLinkName[externalLinkName]?.apply {
        return DirectedLink(this, this.sourceToTarget?.toLowerCase(Locale.ROOT) == externalLinkName)
    }

    // Unknown link name: create a link type that uses it for every name
    return DirectedLink(ImportBinderXdIssueLinkPrototype().findOrCreateXdEntity(LinkType(externalLinkName, externalLinkName, externalLinkName, externalLinkName)), true)
}
