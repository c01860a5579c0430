package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to group, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x20 = Suggestion::group
