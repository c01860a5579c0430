package webr.framework.textBuilder;

import java.util.Map;

/**
 * Generates the text of a template into a builder context from the values of its root map.
 */
public interface TextBuilder {
  void generateText(Map<String, Object> rootMap, TBuilderContext context);
}
