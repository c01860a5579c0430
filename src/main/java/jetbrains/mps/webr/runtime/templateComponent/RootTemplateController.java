package jetbrains.mps.webr.runtime.templateComponent;

/**
 * The controller of a root template, that is of a page reached by its name.
 */
public interface RootTemplateController {
  boolean getAllowAnonymous();
}
