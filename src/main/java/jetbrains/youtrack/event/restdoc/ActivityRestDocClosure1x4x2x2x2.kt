/*
 * Each call reads the sample response JSON file through the injected doc container.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class ActivityRestDocClosure1x4x2x2x2(private val container: GapDocContainer) : () -> String by ({
  container.readFile("get-issues-id-activitiesPage-response.json")
})
