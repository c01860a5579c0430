package jetbrains.youtrack.reports.impl;

import jetbrains.youtrack.core.persistent.issue.XdIssue;
import org.jetbrains.annotations.Nullable;

/**
 * Sums a number over issues (a field's value, or 1 per issue when counting) or over sums given as
 * text; the sums travel in the report data as text.
 */
public interface NumberAggregator {
  /**
   * Adds the issue's value and returns it as text.
   */
  String aggregate(XdIssue issue);

  /**
   * Adds a value given as text; null adds nothing.
   */
  void aggregate(@Nullable String value);

  /**
   * The sum as text.
   */
  String getAggregationStr();
}
