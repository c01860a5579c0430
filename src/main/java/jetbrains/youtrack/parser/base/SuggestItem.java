package jetbrains.youtrack.parser.base;

/**
 * One completion offered for a query or command at the caret: the option text with its prefix and suffix,
 * the text range it replaces (completion) and the range of the option that the typed text matches.
 */
public interface SuggestItem {
  /**
   * No suggestions.
   */
  Iterable<SuggestItem> EMPTY = java.util.Collections.emptyList();

  String getOption();

  String getDescription();

  boolean isHtmlDescription();

  boolean isComplete();

  String getPrefix();

  String getSuffix();

  int getCaretPosition();

  int getCompletionStart();

  int getCompletionEnd();

  int getMatchingStart();

  int getMatchingEnd();

  String getIcon();

  String getAuxiliaryIcon();

  String getGroup();

  int getSuggestionType();
}
