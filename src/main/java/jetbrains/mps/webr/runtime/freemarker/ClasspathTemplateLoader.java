package jetbrains.mps.webr.runtime.freemarker;

import freemarker.cache.ClassTemplateLoader;

/**
 * Loads templates by their path from the class path of the given class loader.
 */
public class ClasspathTemplateLoader extends ClassTemplateLoader {
  public ClasspathTemplateLoader(ClassLoader classLoader) {
    super(classLoader, "");
  }
}
