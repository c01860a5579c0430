package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * Activity REST API documentation.
 */
class ActivityRestDoc : GapDocContainer(ActivityRestDocClosure)
