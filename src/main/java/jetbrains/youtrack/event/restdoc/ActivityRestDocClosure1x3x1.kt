/*
 * Ignores the builder and returns a multi-line description of the paged activities resource. The
 * triple-quoted string is returned as written, with its leading newline, indentation and trailing
 * spaces intact.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x3x1 : (GapDocStringBuilder) -> Any by(
    {
      """
            This resource provides access to the any activities wrapping it to the page object.
            The main advantage of the page in comparision to a list of activities is cursors.
            The page provides boundary marks that allows continuing iteration over the activities from the place
            the page is finished.    
            """
    })
