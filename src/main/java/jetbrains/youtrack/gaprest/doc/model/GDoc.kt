package jetbrains.youtrack.gaprest.doc.model

/**
 * Documented item of the collected model: the build it appeared in and its description block.
 * The description may be inherited later (from a parent type's property), so it stays mutable.
 */
abstract class GDoc(val since: ReleasedBuild, var buildDoc: GapDocStringBuilderBuilding?)
