/*
 * Declares AgileColumnDoc, a GapDocContainer constructed with the AgileColumnDocBuilder object.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class AgileColumnDoc : GapDocContainer(AgileColumnDocBuilder)
