package jetbrains.youtrack.gaprest.doc.model

/**
 * Path segment appended to a resource path, e.g. the "{id}" part with its description.
 */
class GapResourcePathSegment(val name: String, val description: String)
