/*
 * Builds a documentation container from AgileColorCodingDocClosure via GapDocContainer's
 * constructor.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class AgileColorCodingDoc : GapDocContainer(AgileColorCodingDocClosure)
