/*
 * Reads component parameters and the source widget id from the current request, turning parameter
 * strings into typed values through the "typeConvertManager" bean. It also writes markup into a
 * TBuilderContext: template call parameters become tpN attributes, and the template component tree
 * becomes inline scripts. The script path has two steps: buildTemplatePaths walks the tree into a
 * map from template name to ref paths, then jsTemplatePaths emits that map as a
 * cr.setTemplatePaths call. The public addTemplatePaths overloads seed that map and then add a
 * second ready handler, either cr.onTemplateRefresh for a partial refresh or cr.onDocumentLoad for
 * a full layout page. addResponseTimeJs writes the elapsed render time into a script content
 * block.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jetbrains.exodus.util.StringInterner;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.webr.javascript.runtime.escape.JsStringUtil;
import jetbrains.mps.webr.runtime.converter.ConvertException;
import jetbrains.mps.webr.runtime.converter.TypeConvertManager;
import jetbrains.mps.webr.runtime.templateComponent.LayoutComponent;
import jetbrains.mps.webr.runtime.templateComponent.LinkUtil;
import jetbrains.mps.webr.runtime.templateComponent.TemplateComponent;
import jetbrains.mps.webr.runtime.templateComponent.TemplateDependencyManager;
import jetbrains.mps.webr.runtime.templateComponent.Widget;
import jetbrains.mps.webr.runtime.templateComponent.WidgetFake;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import webr.framework.controller.BaseApplication;
import webr.framework.controller.exception.LabeledInputException;
import webr.framework.function.HtmlStringUtil;
import webr.framework.textBuilder.TBuilderContext;

public class HtmlComponentUtil {
  /**
   * Name of the multi-valued request parameter holding positional component arguments; it is also
   * the label attached to conversion errors.
   */
  public static final String COMPONENT_PARAMS = "__COMPONENT_PARAMS__";
  /**
   * Name of the request parameter carrying the id of the widget that triggered the request.
   */
  public static final String COMPONENT_SOURCE = "__COMPONENT_SOURCE__";

  private HtmlComponentUtil() {
  }

  @SuppressWarnings("unchecked")
  public static <T> T getParameter(int index, Class<T> parameterType) {
    String[] valuesAsString = getParameterValues();
    if (valuesAsString == null) {
      return null;
    }
    if (0 > index || index >= valuesAsString.length) {
      return null;
    }
    String valueS = valuesAsString[index];
    try {
      String parameterTypeName = parameterType.getName();
      T value = (T) ((TypeConvertManager) ServiceLocator.getBean("typeConvertManager")).fromString(valueS, parameterTypeName);
      return value;
    } catch (ConvertException e) {
      throw new LabeledInputException(e, COMPONENT_PARAMS);
    }
  }

  public static Widget getSource() {
    // The widget is not looked up; WidgetFake just wraps whatever id string the request carries.
    String sourceId = BaseApplication.getRequest().getParameter(COMPONENT_SOURCE);
    return new WidgetFake(sourceId);
  }

  private static String[] getParameterValues() {
    return BaseApplication.getRequest().getParameterValues(COMPONENT_PARAMS);
  }

  public static void addTemplateParamAttributes(TBuilderContext builderContext) {
    // Starts at the template being rendered; the recursion covers it and every ancestor.
    addTemplateParamAttributes(builderContext, builderContext.getCurrentTemplateComponent());
  }

  /**
   * Recurses to the root first, so numbering runs from the root down and the return value is the
   * number of levels seen. Every level uses up an index, but only levels with a call parameter
   * emit an attribute. For example, a root without a parameter returns 1, and its child with a
   * parameter emits tp1="..." and returns 2. Values are converted to strings and then HTML-escaped
   * for the quoted attribute.
   */
  private static int addTemplateParamAttributes(TBuilderContext builderContext, TemplateComponent t) {
    if (t == null) {
      return 0;
    }
    int i = addTemplateParamAttributes(builderContext, t.getParentTemplateComponent());
    if (t.getCallParam() != null) {
      builderContext.append(" tp");
      builderContext.append(i);
      builderContext.append("=\"");
      builderContext.append(HtmlStringUtil.html(((TypeConvertManager) ServiceLocator.getBean("typeConvertManager")).toString(t.getCallParam())));
      builderContext.append("\"");
    }
    return i + 1;
  }

  /**
   * Depth-first walk over the descendants of parent; parent's own path is not recorded, so callers
   * add it themselves. Each child's ref path goes into the set for its template name, so equal
   * paths collapse. A new set is created the first time a name is seen.
   */
  private static void buildTemplatePaths(TemplateComponent parent, Map<String, Set<String>> paths, TemplateDependencyManager jsm, StringBuilder builder) {
    for (TemplateComponent child : parent.getChildrenTemplateComponents().values()) {
      String templateName = jsm.getTemplateName(child.getClass().getName());
      Set<String> tpaths = MapSequence.fromMap(paths).get(templateName);
      if (tpaths == null) {
        tpaths = SetSequence.fromSet(new HashSet<String>());
        MapSequence.fromMap(paths).put(templateName, tpaths);
      }
      // The builder is shared across the whole recursion, so it must be cleared before each
      // child's path is written. The string is taken before recursing, so reuse by deeper calls
      // does not affect it.
      builder.setLength(0);
      child.getRefPath(builder);
      SetSequence.fromSet(tpaths).addElement(StringInterner.intern(builder.toString()));
      buildTemplatePaths(child, paths, jsm, builder);
    }
  }

  /**
   * Emits a deferred script whose ready handler passes the map to cr.setTemplatePaths as an array
   * of {name, paths:[{path}]} objects, for example [{name: "a", paths: [{path: "p1"},{path:
   * "p2"}]}]. Order follows HashMap iteration, so it is not stable. An empty map gives
   * cr.setTemplatePaths([]).
   */
  private static void jsTemplatePaths(Map<String, Set<String>> paths, TBuilderContext builderContext) {
    LinkUtil.addScriptDependencies(builderContext, ListSequence.fromListAndArray(new ArrayList<String>(), "jetbrains.mps.webr.htmlComponent.js.ComponentRegistry2", "jetbrains.mps.webr.jquery.jquery"));
    builderContext.appendIndent();
    builderContext.append("<script type=\"text/javascript\"");
    builderContext.append(LinkUtil.DEFER_STRING);
    builderContext.append(">");
    builderContext.appendIndent();
    LinkUtil.addScriptDependencies(builderContext, ListSequence.fromListAndArray(new ArrayList<String>(), "jetbrains.mps.webr.htmlComponent.js.ComponentRegistry2", "jetbrains.mps.webr.jquery.jquery"));
    builderContext.appendIndent();
    builderContext.append("$(document).ready(function () {");
    builderContext.appendNewLine();
    builderContext.increaseIndent();
    builderContext.appendIndent();
    builderContext.appendIndent();
    builderContext.append("cr.setTemplatePaths([");
    boolean firstTemplate = true;
    for (String name : MapSequence.fromMap(paths).keySet()) {
      // Comma before every entry except the first, giving valid array syntax.
      if (!(firstTemplate)) {
        builderContext.append(",");
      } else {
        firstTemplate = false;
      }
      builderContext.append("{name: \"");
      // The name is escaped with JsStringUtil.stringLiteral because it sits inside double quotes
      // in the script.
      builderContext.append(JsStringUtil.stringLiteral(name));
      builderContext.append("\", paths: [");
      boolean firstPath = true;
      for (String path : MapSequence.fromMap(paths).get(name)) {
        if (!(firstPath)) {
          builderContext.append(",");
        } else {
          firstPath = false;
        }
        builderContext.append("{path: \"");
        builderContext.append(JsStringUtil.stringLiteral(path));
        builderContext.append("\"}");
      }
      builderContext.append("]}");
    }
    builderContext.append("]);");
    builderContext.appendNewLine();
    builderContext.appendNewLine();
    builderContext.decreaseIndent();
    builderContext.appendIndent();
    builderContext.append("});");
    builderContext.appendNewLine();
    builderContext.appendNewLine();
    builderContext.append("</script>");
    builderContext.appendNewLine();
  }

  public static void addTemplatePaths(TBuilderContext builderContext, TemplateComponent root) {
    // The root's own path is seeded here because buildTemplatePaths records only descendants.
    Map<String, Set<String>> paths = MapSequence.fromMap(new HashMap<String, Set<String>>());
    MapSequence.fromMap(paths).put(((TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager")).getTemplateName(root), SetSequence.fromSetAndArray(new HashSet<String>(), root.getRefPath()));
    buildTemplatePaths(root, paths, (TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager"), new StringBuilder());
    jsTemplatePaths(paths, builderContext);
    LinkUtil.addScriptDependencies(builderContext, ListSequence.fromListAndArray(new ArrayList<String>(), "jetbrains.mps.webr.htmlComponent.js.ComponentRegistry2", "jetbrains.mps.webr.jquery.jquery"));
    builderContext.appendIndent();
    builderContext.append("<script type=\"text/javascript\"");
    builderContext.append(LinkUtil.DEFER_STRING);
    builderContext.append(">");
    builderContext.appendIndent();
    LinkUtil.addScriptDependencies(builderContext, ListSequence.fromListAndArray(new ArrayList<String>(), "jetbrains.mps.webr.htmlComponent.js.ComponentRegistry2", "jetbrains.mps.webr.jquery.jquery"));
    builderContext.appendIndent();
    builderContext.append("$(document).ready(function () {");
    builderContext.appendNewLine();
    builderContext.increaseIndent();
    builderContext.appendIndent();
    // The refresh element id is escaped, and the script only calls cr.onTemplateRefresh when that
    // element exists on the page.
    builderContext.append("var rootToRefresh = document.getElementById(\"");
    builderContext.append(JsStringUtil.stringLiteral(root.getRefreshElementId()));
    builderContext.append("\");");
    builderContext.appendNewLine();
    builderContext.appendIndent();
    builderContext.append("if (rootToRefresh) {");
    builderContext.appendNewLine();
    builderContext.increaseIndent();
    builderContext.appendIndent();
    builderContext.append("cr.onTemplateRefresh(rootToRefresh);");
    builderContext.appendNewLine();
    builderContext.decreaseIndent();
    builderContext.appendIndent();
    builderContext.append("}");
    builderContext.appendNewLine();
    builderContext.appendNewLine();
    builderContext.decreaseIndent();
    builderContext.appendIndent();
    builderContext.append("});");
    builderContext.appendNewLine();
    builderContext.appendNewLine();
    builderContext.append("</script>");
    builderContext.appendNewLine();
  }

  public static void addTemplatePaths(TBuilderContext builderContext) {
    // The root template must be a LayoutComponent; otherwise the cast throws ClassCastException.
    LayoutComponent layout = (LayoutComponent) builderContext.getCurrentTemplateComponent().getRootTemplateComponent();
    TemplateComponent root = layout.getNestedTemplateComponent();
    Map<String, Set<String>> paths = MapSequence.fromMap(new HashMap<String, Set<String>>());
    MapSequence.fromMap(paths).put(((TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager")).getTemplateName(layout), SetSequence.fromSetAndArray(new HashSet<String>(), layout.getRefPath()));
    // If the layout and the nested root share a template name, this put replaces the layout's set
    // with the root's.
    MapSequence.fromMap(paths).put(((TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager")).getTemplateName(root), SetSequence.fromSetAndArray(new HashSet<String>(), root.getRefPath()));
    StringBuilder builder = new StringBuilder();
    // Both subtrees share one builder and one map, so paths from the layout and the nested page
    // are merged per template name.
    buildTemplatePaths(layout, paths, (TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager"), builder);
    buildTemplatePaths(root, paths, (TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager"), builder);
    jsTemplatePaths(paths, builderContext);
    LinkUtil.addScriptDependencies(builderContext, ListSequence.fromListAndArray(new ArrayList<String>(), "jetbrains.mps.webr.htmlComponent.js.ComponentRegistry2", "jetbrains.mps.webr.jquery.jquery"));
    builderContext.appendIndent();
    builderContext.append("<script type=\"text/javascript\"");
    builderContext.append(LinkUtil.DEFER_STRING);
    builderContext.append(">");
    builderContext.appendIndent();
    LinkUtil.addScriptDependencies(builderContext, ListSequence.fromListAndArray(new ArrayList<String>(), "jetbrains.mps.webr.htmlComponent.js.ComponentRegistry2", "jetbrains.mps.webr.jquery.jquery"));
    builderContext.appendIndent();
    builderContext.append("$(document).ready(function () {");
    builderContext.appendNewLine();
    builderContext.increaseIndent();
    builderContext.appendIndent();
    builderContext.append("cr.onDocumentLoad();");
    builderContext.appendNewLine();
    builderContext.decreaseIndent();
    builderContext.appendIndent();
    builderContext.append("});");
    builderContext.appendNewLine();
    builderContext.appendNewLine();
    builderContext.append("</script>");
    builderContext.appendNewLine();
  }

  /**
   * Measures time from builderContext.getInitTime() to this call, so it captures only the
   * rendering done so far. The script goes into the "__JAVASCRIPT_CONTENT__" content block and
   * replaces the element with id __RESPONSE_TIME_CONTENT__ with a text node.
   */
  public static void addResponseTimeJs(TBuilderContext builderContext) {
    builderContext.appendIndent();
    LinkUtil.addScriptDependencies(builderContext, ListSequence.fromListAndArray(new ArrayList<String>(), "jetbrains.mps.webr.htmlComponent.js.Debug", "jetbrains.mps.webr.jquery.jquery"));
    builderContext.appendNewLine();
    builderContext.startContentBlock("__JAVASCRIPT_CONTENT__");
    builderContext.appendIndent();
    builderContext.append("$(\"#__RESPONSE_TIME_CONTENT__\").replaceWith(document.createTextNode(\"");
    builderContext.append(JsStringUtil.stringLiteral(getFormatedNanons(System.nanoTime() - builderContext.getInitTime())));
    builderContext.append("\"));");
    builderContext.appendNewLine();
    builderContext.appendIndent();
    builderContext.append("info(\"End of the response\");");
    builderContext.appendNewLine();
    builderContext.endContentBlock();
  }

  private static String getFormatedNanons(long nanos) {
    // Divides by one million as a double and formats with no decimals; for example, 12,345,678 ns
    // becomes 12.345678 and prints as "12 ms".
    return MessageFormat.format("{0,number,#} ms", (double) nanos / 1000000);
  }

}
