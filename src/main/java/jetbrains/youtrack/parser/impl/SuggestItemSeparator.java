package jetbrains.youtrack.parser.impl;

import jetbrains.youtrack.parser.base.SuggestItemImpl;

/**
 * A separator between groups of suggest items; its description is the title of the group below it.
 */
public class SuggestItemSeparator extends SuggestItemImpl {
  public SuggestItemSeparator(String description) {
    setOption("");
    setDescription(description);
  }
}
