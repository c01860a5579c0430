/*
 * Builds a doc container from AgileSwimlaneDocClosure and adds no members of its own.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class AgileSwimlaneDoc : GapDocContainer(AgileSwimlaneDocClosure)
