/*
 * Writes script, stylesheet and RSS link markup into the text builder of the template being
 * rendered. Script dependency names are resolved through the templateDependencyManager or sorted
 * by the jsDependencyManager. They are then handed to addSortedScriptDependencies, which records
 * them on the current template component and either feeds them to the ResourceBundleManager or
 * emits one script tag per URL. The exclusions used by the per-component and dynamic calls come
 * from the template's getJsDependencies. Bundling is used only outside debug mode, as
 * useResourceBundle decides.
 */
package jetbrains.mps.webr.runtime.templateComponent;

import java.util.List;
import java.util.Set;

import jetbrains.mps.baseLanguage.tuples.runtime.MultiTuple;
import jetbrains.mps.baseLanguage.tuples.runtime.Tuples;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.webr.javascript.runtime.jsDependencies.JsDependencyManager;
import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;
import jetbrains.mps.webr.runtime.resource.ResourceBundleManager;
import jetbrains.mps.webr.runtime.util.ApplicationManager;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import webr.framework.function.HtmlStringUtil;
import webr.framework.textBuilder.TBuilderContext;
import webr.framework.url.DeferredUrl;

public class LinkUtil {
  /**
   * DEFER_STRING is computed once at class initialization from this flag and the two fields below.
   * With the flag false no defer attribute is written, and later assignments to any of these
   * fields do not change it.
   */
  private static boolean DEFER_ENABLED = false;

  public static String DEFER_ATTRIBUTE = "defer";
  public static String DEFER_VALUE = "defer";
  public static String DEFER_STRING = DEFER_ENABLED ? DEFER_ATTRIBUTE + "=\"" + DEFER_VALUE + "\"" : "";

  public static void addInitialScriptDependencies(TBuilderContext builderContext) {
    // Requires a current template component, because getLayoutAndRootTemplateNames dereferences it
    // without a null check, unlike the other two entry points.
    Tuples._2<String, String> pair = getLayoutAndRootTemplateNames(builderContext);
    Iterable<String> deps = ((TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager")).getSortedDependencies(pair._0(), pair._1());
    // Only this entry point asks for bundling, and its sorted names come straight from the
    // dependency manager with no exclusions.
    addSortedScriptDependencies(builderContext, deps, true);
  }

  /**
   * Returns (layout class name, template class name). Example: a LayoutComponent root wrapping
   * template T yields (the layout's class name, T's class name), while a plain root R yields
   * (null, R's class name).
   */
  public static Tuples._2<String, String> getLayoutAndRootTemplateNames(TBuilderContext builderContext) {
    TemplateComponent rootTemplate = builderContext.getCurrentTemplateComponent().getRootTemplateComponent();
    String layoutName;
    String templateName;
    if (rootTemplate instanceof LayoutComponent) {
      layoutName = rootTemplate.getClass().getName();
      templateName = ((LayoutComponent) rootTemplate).getNestedTemplateComponent().getClass().getName();
    } else {
      layoutName = null;
      templateName = rootTemplate.getClass().getName();
    }
    return MultiTuple.from(layoutName, templateName);
  }


  public static void addScriptDependencies(TBuilderContext builderContext, Iterable<String> dependencyNames) {
    TemplateComponent template = builderContext.getCurrentTemplateComponent();
    // With no template, or with script includes skipped, nothing is written and nothing is
    // recorded.
    if (template == null || builderContext.isSkipScriptIncludes()) return;

    Set<String> exceptJsRoots = template.getJsDependencies();
    // Names already recorded on the template are passed as exclusions so they are not emitted
    // twice.
    Iterable<String> sortedDepenedencies = ((JsDependencyManager) ServiceLocator.getBean("jsDependencyManager")).sortDependencies(dependencyNames, exceptJsRoots);
    addSortedScriptDependencies(builderContext, sortedDepenedencies, false);
  }

  public static void addDynamicTemplateScriptDependencies(TBuilderContext builderContext, String templateName) {
    TemplateComponent template = builderContext.getCurrentTemplateComponent();
    // Short-circuit order matters: the template is registered with addDynamicallyIncludedTemplate
    // only after the null and skip checks pass, and a false result from it stops processing.
    if (template == null || builderContext.isSkipScriptIncludes() || !builderContext.addDynamicallyIncludedTemplate(templateName)) return;
    Tuples._2<String, String> pair = getLayoutAndRootTemplateNames(builderContext);
    Iterable<String> exceptJsRoots = template.getJsDependencies();
    // Dynamic dependencies are resolved for the current layout and root plus the class name looked
    // up for templateName, then names already recorded on the template are subtracted. Example:
    // dynamic deps [a, b, c] with recorded [b] leave a and c.
    List<String> dependencyNames = Sequence.fromIterable(((TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager")).getDynamicDependencies(pair._0(), pair._1(), ((TemplateDependencyManager) ServiceLocator.getBean("templateDependencyManager")).getTemplateClassName(templateName))).subtract(Sequence.fromIterable(exceptJsRoots)).toListSequence();
    addSortedScriptDependencies(builderContext, dependencyNames, false);
  }

  private static boolean addSortedScriptDependencies(TBuilderContext builderContext, Iterable<String> sortedDepenedencies, boolean bundleIfPossible) {
    // Recording happens before output in both branches, which is what lets later calls exclude
    // these names.
    builderContext.getCurrentTemplateComponent().addJsDependencies(sortedDepenedencies);
    boolean bundled = false;
    if (bundleIfPossible && useResourceBundle()) {

      Iterable<UrlGetter> resourcePaths = ((JsDependencyManager) ServiceLocator.getBean("jsDependencyManager")).toUrlGetters(sortedDepenedencies);
      // In this branch no tag is written; each resource goes to the ResourceBundleManager inside
      // the __JAVASCRIPT__ content block, whose start and end calls must stay paired.
      builderContext.startContentBlock("__JAVASCRIPT__");
      for (UrlGetter resourcePath : Sequence.fromIterable(resourcePaths)) {
        ResourceBundleManager.getInstance().addJavascriptResource(resourcePath, builderContext);
      }
      builderContext.endContentBlock();
      bundled = true;
    } else {
      Iterable<String> urls = ((JsDependencyManager) ServiceLocator.getBean("jsDependencyManager")).toUrls(sortedDepenedencies);
      for (String url : Sequence.fromIterable(urls)) {
        builderContext.appendIndent();
        builderContext.append("<script type=\"text/javascript\" src=\"");
        // URLs are HTML-escaped before going into the src attribute.
        builderContext.append(HtmlStringUtil.html(url));
        builderContext.append("\"");
        builderContext.append(LinkUtil.DEFER_STRING);
        builderContext.append("></script>");
        builderContext.appendNewLine();
      }
    }
    // True only when the bundle branch ran; the callers in this class ignore the value.
    return bundled;
  }

  public static void addStylesheetLink(TBuilderContext builderContext, DeferredUrl deferred) {
    // Outside debug mode the stylesheet goes to the bundle manager as a DeferredUrl; in debug mode
    // a link tag with the escaped URL is written at once.
    if (useResourceBundle()) {
      ResourceBundleManager.getInstance().addCSSResource(deferred, builderContext);
    } else {
      builderContext.appendIndent();
      builderContext.append("<link type=\"text/css\" media=\"all\" rel=\"stylesheet\" href=\"");
      builderContext.append(HtmlStringUtil.html(deferred.getUrl()));
      builderContext.append("\"/>");
      builderContext.appendNewLine();
    }
  }

  public static void addRssLink(TBuilderContext builderContext, String url) {
    addRssLink(builderContext, url, null);
  }

  public static void addRssLink(TBuilderContext builderContext, String url, String title) {
    builderContext.appendIndent();
    builderContext.append("<link rel=\"alternate\" type=\"application/rss+xml\"");
    // A null or empty title leaves out the title attribute entirely.
    if (title != null && title.length() > 0) {
      builderContext.append(" title=\"");
      builderContext.append(HtmlStringUtil.html(title));
      builderContext.append("\"");
    }
    builderContext.append(" href=\"");
    builderContext.append(HtmlStringUtil.html(url));
    builderContext.append("\"/>");
    builderContext.appendNewLine();
  }

  public static boolean useResourceBundle() {
    // Bundling is off in debug mode, which switches every method here to writing individual tags.
    return !ApplicationManager.isDebugMode();
  }

  public static void insertLinkToBundle(String mimeType) {
    if (useResourceBundle()) {
      // In debug mode nothing is flushed, since this class added no resources to a bundle.
      ResourceBundleManager.getInstance().flushLink(mimeType);
    }
  }

}
