package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to auxiliaryIcon, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x24 = Suggestion::auxiliaryIcon
