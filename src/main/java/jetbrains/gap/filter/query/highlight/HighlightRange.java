package jetbrains.gap.filter.query.highlight;

/**
 * A range of a query text shown in one style, with an optional title (a tooltip).
 */
public class HighlightRange {
  private final int startOffset;
  private final int length;
  private final HighlightStyle style;
  private final String title;

  public HighlightRange(int startOffset, int length, HighlightStyle style, String title) {
    this.startOffset = startOffset;
    this.length = length;
    this.style = style;
    this.title = title;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getLength() {
    return length;
  }

  public HighlightStyle getStyle() {
    return style;
  }

  public String getTitle() {
    return title;
  }
}
