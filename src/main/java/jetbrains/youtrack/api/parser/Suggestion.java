/*
 * Represents one completion suggestion, adding to SuggestItemImpl a kind, a CSS class for the
 * option and a category name that is computed lazily. The shorter constructors delegate to the
 * longer ones, and the copy constructor copies each property through its setter.
 */
package jetbrains.youtrack.api.parser;

import jetbrains.youtrack.parser.base.SuggestItemImpl;

import org.jetbrains.annotations.Nullable;

public class Suggestion extends SuggestItemImpl {

  public static String RESOLVED_ISSUE_CSS_CLASS = "yt-issue-links-to_resolved";

  public static final int OPTIONS_LIMIT = 15;
  private SuggestionType type = SuggestionType.CATEGORY_VALUE;
  private String categoryName = null;
  private String optionCssClass;

  /**
   * Reading the source's category name can run calculateCategoryName on the source and cache the
   * result there before it is copied.
   */
  public Suggestion(Suggestion copy) {
    setOption(copy.getOption());
    setDescription(copy.getDescription());
    setCompletionStart(copy.getCompletionStart());
    setCompletionEnd(copy.getCompletionEnd());
    setMatchingStart(copy.getMatchingStart());
    setMatchingEnd(copy.getMatchingEnd());
    setHtmlDescription(copy.isHtmlDescription());
    setType(copy.getType());
    setComplete(copy.isComplete());
    setCategoryName(copy.getCategoryName());
    setIcon(copy.getIcon());
    setAuxiliaryIcon(copy.getAuxiliaryIcon());
    setGroup(copy.getGroup());
    setOptionCssClass(copy.getOptionCssClass());
  }

  public Suggestion(String option, String description) {
    super();
    setOption(option);
    setDescription(description);
  }

  public Suggestion(
      String option,
      String description,
      int completionStart,
      int completionEnd,
      int matchingStart,
      int matchingEnd,
      SuggestionType type) {
    this(option, description);
    setCompletionStart(completionStart);
    setCompletionEnd(completionEnd);
    setMatchingStart(matchingStart);
    setMatchingEnd(matchingEnd);
    // A match is complete only when it spans the whole option: for option "Open", a match of 0..4
    // is complete but 0..2 is not. A null option throws NullPointerException here.
    setComplete(matchingStart == 0 && matchingEnd == option.length());
    setType(type);
  }

  public Suggestion(
      String option,
      String description,
      int completionStart,
      int completionEnd,
      int matchingStart,
      int matchingEnd,
      SuggestionType type,
      String categoryName) {
    this(option, description, completionStart, completionEnd, matchingStart, matchingEnd, type);
    setCategoryName(categoryName);
  }

  public Suggestion(
      String option,
      String description,
      int completionStart,
      int completionEnd,
      SuggestionType type) {
    // The matching range is fixed at zero width at the start, and the description is marked as
    // HTML.
    this(option, description, completionStart, completionEnd, 0, 0, type);
    setHtmlDescription(true);
  }

  public void setType(SuggestionType type) {
    this.type = type;
  }

  public SuggestionType getType() {
    return type;
  }

  /**
   * Returns the enum's numeric code, so ERROR gives 3.
   */
  public int getSuggestionType() {
    return type.type;
  }

  public String getOptionCssClass() {
    return optionCssClass;
  }

  public void setOptionCssClass(String optionCssClass) {
    this.optionCssClass = optionCssClass;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(
            getType())
        .append(": ")
        .append(super.toString());

    return result.toString();
  }

  @Nullable
  public String getCategoryName() {
    // When calculateCategoryName returns null, nothing is cached, and it runs again on every call.
    if (categoryName == null) {
      categoryName = calculateCategoryName();
    }
    return categoryName;
  }

  /**
   * This is a hook for subclasses; the base version yields no category.
   */
  public String calculateCategoryName() {
    return null;
  }
}
