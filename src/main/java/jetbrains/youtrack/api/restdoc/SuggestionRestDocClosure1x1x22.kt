package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to icon, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x22 = Suggestion::icon
