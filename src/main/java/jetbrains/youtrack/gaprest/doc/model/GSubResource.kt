/*
 * Models a resource reached from a host entity type and optionally one of its properties, passing
 * the other arguments to GResource with the fixed string "sub".
 */
package jetbrains.youtrack.gaprest.doc.model

open class GSubResource(
    val host: GEntityType,
    val property: GEntityProperty?,
    isCollection: Boolean,
    path: GPath,
    entityType: GEntityType,
    methods: List<GMethodInfo>,
    customTitle: String?,
    since: ReleasedBuild,
    buildDoc: (GapDocStringBuilder.() -> Any)?
) : GResource("sub", isCollection, entityType, methods, path, customTitle, since, buildDoc)
