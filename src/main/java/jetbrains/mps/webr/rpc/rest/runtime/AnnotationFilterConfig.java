/*
 * AnnotationFilter whose getters return the two classes fixed at construction.
 */
package jetbrains.mps.webr.rpc.rest.runtime;

public class AnnotationFilterConfig implements AnnotationFilter {
  private final Class annotationClass;
  private final Class filterClass;

  /**
   * Stores both classes as given, without null or type checks, so either getter can return null.
   */
  public AnnotationFilterConfig(Class annotationClass, Class filterClass) {
    this.annotationClass = annotationClass;
    this.filterClass = filterClass;
  }

  @Override
  public Class getAnnotationClass() {
    return annotationClass;
  }

  @Override
  public Class getFilterClass() {
    return filterClass;
  }
}
