/*
 * Declares AgileRestDoc as a GapDocContainer built from the AgileRestDocClosure value.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class AgileRestDoc : GapDocContainer(AgileRestDocClosure)
