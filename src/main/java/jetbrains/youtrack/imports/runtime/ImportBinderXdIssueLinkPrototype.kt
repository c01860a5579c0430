/*
 * Maps imported link types onto the program's issue link prototypes, reusing an existing one where
 * possible and creating one otherwise. On first use it loads every stored prototype into the
 * shared linksCache, indexed by external id, lowercase type names and lowercase link names. A
 * lookup tries the external id first. It then tries the type name, and reuses that prototype only
 * if it has no external id yet and its link names match. Whichever prototype is chosen gets the
 * incoming id as its external id and is recorded in the foreign-name indexes, so later imports
 * find it by id. New prototypes take type and link names that are not yet in the cache.
 */
package jetbrains.youtrack.imports.runtime

import java.util.Locale

import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.imports.api.LinkType
import jetbrains.youtrack.imports.misc.findUniqueName
import jetbrains.youtrack.imports.misc.unforbid
import jetbrains.youtrack.imports.persistence.externalId
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

import kotlinx.dnq.query.asSequence

class ImportBinderXdIssueLinkPrototype : ImportBinder<LinkType, XdIssueLinkPrototype> {

    override fun findOrCreateXdEntity(value: LinkType): XdIssueLinkPrototype {
        // The cache must be filled before any lookup below, or existing prototypes would be missed
        // and duplicates created.
        fillCacheIfEmpty()
        return findByExternalId(value)
                ?: findByName(value)?.takeIf { it.externalId == null }
                        ?.takeIf { isSuitableLinkNames(value, it) }
                        ?.apply {
                            externalId = value.id
                            addToCacheByExternal(this, value)
                        }
                ?: createNewXdLinkType(value).apply {
                    externalId = value.id
                    // The new prototype is indexed by its own names too, so later name lookups and
                    // uniqueness checks see it.
                    addToCacheByInternal(this)
                    addToCacheByExternal(this, value)
                }

    }

    private fun fillCacheIfEmpty() {
        // Emptiness of byTypeName is the only signal that loading has not yet happened.
        if (linksCache.byTypeName.isEmpty()) {
            XdIssueLinkPrototype.all().asSequence().forEach {
                it.externalId?.let {extId ->
                    linksCache.byForeignId[extId] = it
                }
                addToCacheByInternal(it)
            }
        }
    }

    private fun findByExternalId(value: LinkType): XdIssueLinkPrototype? {
        return linksCache.byForeignId[value.id]
    }

    private fun findByName(value: LinkType): XdIssueLinkPrototype? {
        return linksCache.byTypeName[value.name.toLowerCase(Locale.ROOT)]
    }

    private fun addToCacheByInternal(xdLinkType: XdIssueLinkPrototype) {
        // Both the plain and localized names map to the same prototype, so an imported name can
        // match either.
        linksCache.byTypeName[xdLinkType.name.toLowerCase(Locale.ROOT)] = xdLinkType
        xdLinkType.localizedName?.let {
            linksCache.byTypeName[it.toLowerCase(Locale.ROOT)] = xdLinkType
        }
        linksCache.byLinkName[xdLinkType.sourceToTarget.toLowerCase(Locale.ROOT)] = xdLinkType
        xdLinkType.targetToSource?.let {
            linksCache.byLinkName[it.toLowerCase(Locale.ROOT)] = xdLinkType
        }
        xdLinkType.localizedSourceToTarget?.let {
            linksCache.byLinkName[it.toLowerCase(Locale.ROOT)] = xdLinkType
        }
        xdLinkType.localizedTargetToSource?.let {
            linksCache.byLinkName[it.toLowerCase(Locale.ROOT)] = xdLinkType
        }
    }

    private fun addToCacheByExternal(xdLinkType: XdIssueLinkPrototype, value: LinkType) {
        linksCache.byForeignId[value.id] = xdLinkType
        linksCache.byForeignSourceToTargetName[value.sourceToTarget.toLowerCase(Locale.ROOT)] = xdLinkType
        linksCache.byForeignTargetToSourceName[value.targetToSource.toLowerCase(Locale.ROOT)] = xdLinkType
    }

    private fun isSuitableLinkNames(linkType: LinkType, xdLinkType: XdIssueLinkPrototype): Boolean {
        val externalSourceToTarget = linkType.sourceToTarget.toLowerCase(Locale.ROOT)
        val externalTargetToSource = linkType.targetToSource.toLowerCase(Locale.ROOT)
        // Equal outward and inward names mean an undirected type, which only matches a prototype
        // that is not directed. The lowercased external names are compared with the stored names
        // as they are.
        return if (externalSourceToTarget == externalTargetToSource) {
            xdLinkType.sourceToTarget == externalSourceToTarget && !xdLinkType.directed
        } else {
            xdLinkType.sourceToTarget == externalSourceToTarget && xdLinkType.targetToSource == externalTargetToSource
        }
    }


    private fun findUniqueLowerCaseLinkTypeName(typeName: String): String {
        val seedLinkTypeName = unforbid(typeName.toLowerCase(Locale.ROOT))
        return findUniqueName(seedLinkTypeName, localizer.localizedMsg("Links.link_type")) { !linksCache.byTypeName.containsKey(it)}
    }

    private fun findUniqueLowerCaseLinkName(linkName: String): String {
        val seedLinkName = unforbid(linkName.toLowerCase(Locale.ROOT), ":")
        // Link names must also avoid predefined field names, unlike type names.
        return findUniqueName(seedLinkName, localizer.localizedMsg("Links.link")) { !linksCache.byLinkName.containsKey(it) && !predefinedFieldService.isPredefinedFieldName(it) }
    }

    private fun createNewXdLinkType(value: LinkType): XdIssueLinkPrototype {
        return XdIssueLinkPrototype.new {
            // The unique name is found in lowercase against the lowercase cache keys and then
            // capitalized.
            name = findUniqueLowerCaseLinkTypeName(value.name).capitalize()
            // The check is case-sensitive, so "Blocks" and "blocks" make a directed type, and the
            // inward name becomes a unique name other than "blocks".
            if (value.targetToSource != value.sourceToTarget) {
                directed = true
                // cache the outward name so the inward name is chosen distinct from it
                sourceToTarget = findUniqueLowerCaseLinkName(value.sourceToTarget).also {
                    linksCache.byLinkName[it] = this
                }
                targetToSource = findUniqueLowerCaseLinkName(value.targetToSource)
            } else {
                sourceToTarget = findUniqueLowerCaseLinkName(value.sourceToTarget)
                targetToSource = sourceToTarget
            }
        }
    }


}
