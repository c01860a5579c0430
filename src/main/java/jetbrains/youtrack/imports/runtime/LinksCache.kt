package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.persistent.XdIssueLinkPrototype

/**
 * Holds five string-keyed lookups of issue link prototypes. toDirectedLink reads the link-name map
 * and both foreign-direction maps with keys it has lower-cased.
 */
data class LinksCache(
    val byForeignId: MutableMap<String, XdIssueLinkPrototype> = mutableMapOf(),
    val byTypeName: MutableMap<String, XdIssueLinkPrototype> = mutableMapOf(),
    val byLinkName: MutableMap<String, XdIssueLinkPrototype> = mutableMapOf(),
    val byForeignTargetToSourceName: MutableMap<String, XdIssueLinkPrototype> = mutableMapOf(),
    val byForeignSourceToTargetName: MutableMap<String, XdIssueLinkPrototype> = mutableMapOf()
)
