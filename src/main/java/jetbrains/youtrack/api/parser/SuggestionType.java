/*
 * Kinds of suggestion, each carrying a fixed numeric code.
 */
package jetbrains.youtrack.api.parser;

public enum SuggestionType {
  CATEGORY_NAME(1),
  CATEGORY_VALUE(2),
  ERROR(3),
  COMMAND_TYPE(4);

  public int type;

  SuggestionType(int type) {
    this.type = type;
  }


}
