/*
 * Ignores the builder and returns a multi-line description of the per-issue activities page
 * resource. The string is returned as written, keeping its leading newline, indentation and
 * trailing spaces.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x4x1 : (GapDocStringBuilder) -> Any by(
    {
      """
            This resource provides access to the issue activities wrapping it to the page object.
            The main advantage of the page in comparision to a list of activities is cursors.
            The page provides boundary marks that allows continuing iteration over the activities from the place
            the page is finished.    
            """
    })
