/*
 * Registers extra filter classes on resources according to the annotations on their classes.
 * setAnnotationFilters indexes each AnnotationFilter by its annotation class, so a later entry for
 * the same annotation replaces an earlier one. JAX-RS calls configure for each resource method; it
 * looks up every class-level annotation and registers the matching filter class for that method.
 */
package jetbrains.mps.webr.rpc.rest.provider.misc;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.FeatureContext;

import jetbrains.mps.internal.collections.runtime.CollectionSequence;
import jetbrains.mps.webr.rpc.rest.runtime.AnnotationFilter;
import jetbrains.mps.webr.rpc.rest.runtime.Provider;

public class AnnotationFilterProvider implements DynamicFeature, Provider {

  private final Map<Class, AnnotationFilter> annotationFilters = new HashMap<Class, AnnotationFilter>();

  public Collection<AnnotationFilter> getAnnotationFilters() {
    return annotationFilters.values();
  }

  public void setAnnotationFilters(Collection<AnnotationFilter> annotationFilters) {
    for (AnnotationFilter af : CollectionSequence.fromCollection(annotationFilters)) {
      this.annotationFilters.put(af.getAnnotationClass(), af);
    }
  }

  @Override
  public void configure(ResourceInfo resourceInfo, FeatureContext context) {
    // Only annotations on the resource class are examined; annotations on the method itself are
    // not.
    for (Annotation ann : resourceInfo.getResourceClass().getAnnotations()) {
      AnnotationFilter af = annotationFilters.get(ann.annotationType());
      if (af != null) {
        context.register(af.getFilterClass());
      }
    }
  }
}
