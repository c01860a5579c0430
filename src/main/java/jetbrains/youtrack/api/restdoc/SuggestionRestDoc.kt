/*
 * Declares a public documentation container built from SuggestionRestDocClosure, passed to the
 * GapDocContainer constructor.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

public class SuggestionRestDoc : GapDocContainer(SuggestionRestDocClosure)
