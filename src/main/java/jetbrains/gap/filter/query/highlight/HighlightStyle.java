package jetbrains.gap.filter.query.highlight;

/**
 * The style of a highlighted query range, by the name the client knows it under.
 */
public class HighlightStyle {
  private final String style;

  public HighlightStyle(String style) {
    this.style = style;
  }

  public String getStyle() {
    return style;
  }
}
