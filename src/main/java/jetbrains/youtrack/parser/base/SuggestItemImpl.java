/*
 * Holds one completion as plain fields, set one by one after the no-argument constructor. All
 * offsets are positions in the query or command text. The caret position is kept only when set;
 * otherwise it is worked out from the completion start and the lengths of prefix, option and
 * suffix. The suggestion type is fixed for this class, and toString renders the inserted text with
 * its completion range and description.
 */
package jetbrains.youtrack.parser.base;

import jetbrains.youtrack.api.parser.SuggestionType;

/**
 * A mutable suggest item. Unless set, the caret goes after the inserted prefix, option and suffix.
 */
public class SuggestItemImpl implements SuggestItem {
  private String option;
  private String description;
  private boolean htmlDescription;
  private boolean complete;
  private String prefix;
  private String suffix;
  /**
   * Boxed so that null means unset; once set, it cannot be cleared to fall back to the derived
   * position.
   */
  private Integer caretPosition;
  private int completionStart;
  private int completionEnd;
  private int matchingStart;
  private int matchingEnd;
  private String icon;
  private String auxiliaryIcon;
  private String group;
  private boolean multiValue;

  public SuggestItemImpl() {
  }

  public String getOption() {
    return option;
  }

  public void setOption(String option) {
    this.option = option;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isHtmlDescription() {
    return htmlDescription;
  }

  public void setHtmlDescription(boolean htmlDescription) {
    this.htmlDescription = htmlDescription;
  }

  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public int getCaretPosition() {
    if (caretPosition != null) {
      return caretPosition;
    }
    // Example: completionStart 5, prefix null, option "abc" and suffix " " give 5 + 0 + 3 + 1 = 9,
    // the offset right after the inserted text.
    return completionStart + length(prefix) + length(option) + length(suffix);
  }

  public void setCaretPosition(int caretPosition) {
    this.caretPosition = caretPosition;
  }

  public int getCompletionStart() {
    return completionStart;
  }

  public void setCompletionStart(int completionStart) {
    this.completionStart = completionStart;
  }

  public int getCompletionEnd() {
    return completionEnd;
  }

  public void setCompletionEnd(int completionEnd) {
    this.completionEnd = completionEnd;
  }

  public int getMatchingStart() {
    return matchingStart;
  }

  public void setMatchingStart(int matchingStart) {
    this.matchingStart = matchingStart;
  }

  public int getMatchingEnd() {
    return matchingEnd;
  }

  public void setMatchingEnd(int matchingEnd) {
    this.matchingEnd = matchingEnd;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getAuxiliaryIcon() {
    return auxiliaryIcon;
  }

  public void setAuxiliaryIcon(String auxiliaryIcon) {
    this.auxiliaryIcon = auxiliaryIcon;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  /**
   * Whether the option stands for several values (of different fields or projects) that share its text.
   */
  public boolean isMultiValue() {
    return multiValue;
  }

  /**
   * Takes no argument, so the flag can only be turned on, never off again.
   */
  public void setMultiValue() {
    this.multiValue = true;
  }

  public int getSuggestionType() {
    // Always CATEGORY_VALUE, whatever the fields hold.
    return SuggestionType.CATEGORY_VALUE.type;
  }

  private static int length(String s) {
    // Null counts as empty, so a missing prefix or suffix adds nothing to the caret position.
    return s == null ? 0 : s.length();
  }

  @Override
  public String toString() {
    // A null option or description prints as "null", while a null prefix or suffix prints as
    // nothing.
    return (prefix == null ? "" : prefix) + option + (suffix == null ? "" : suffix)
        + " [" + completionStart + ":" + completionEnd + "] " + description;
  }
}
