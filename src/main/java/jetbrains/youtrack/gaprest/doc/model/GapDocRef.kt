package jetbrains.youtrack.gaprest.doc.model

/**
 * Body of a documentation text: runs against a builder and returns the text (or appends to the
 * builder itself).
 */
typealias GapDocStringBuilderBuilding = GapDocStringBuilder.() -> Any?

/**
 * Common part of every documentation reference of the DSL: the description, the build the item
 * appeared in and an optional title that replaces the generated one.
 */
abstract class GapDocRef {
    var buildDoc: (GapDocStringBuilder.() -> Any)? = null
    var since: ReleasedBuild = ReleasedBuild.ANCIENT_TIMES
    var customTitle: String? = null

    /**
     * Kept as a block, so the text is produced only when docs are rendered.
     */
    fun doc(d: GapDocStringBuilder.() -> Any) {
        buildDoc = d
    }

    fun since(s: () -> ReleasedBuild) {
        since = s()
    }

    fun title(t: () -> String) {
        customTitle = t()
    }

    /**
     * Link to another topic of the documentation, e.g. "Search-and-Command-Attributes" gives
     * <a href="Search-and-Command-Attributes.xml"/>; the topic's own title is shown.
     */
    fun ref(topicId: String) = "<a href=\"$topicId.xml\"/>"
}
