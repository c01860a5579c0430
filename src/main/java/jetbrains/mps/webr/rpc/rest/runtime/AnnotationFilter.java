/*
 * Pairs an annotation class with a filter class, both given as raw Class values.
 */
package jetbrains.mps.webr.rpc.rest.runtime;

public interface AnnotationFilter {
  Class getAnnotationClass();

  Class getFilterClass();
}
