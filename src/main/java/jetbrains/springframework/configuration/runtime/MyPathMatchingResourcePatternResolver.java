/*
 * A subclass of Spring's PathMatchingResourcePatternResolver that adds no behaviour of its own;
 * its only constructor hands the given resource loader to the superclass.
 */
package jetbrains.springframework.configuration.runtime;

import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Resolves the "classpath*:**&#47;*.xml" patterns of the configuration locations.
 */
public class MyPathMatchingResourcePatternResolver extends PathMatchingResourcePatternResolver {

  public MyPathMatchingResourcePatternResolver(ResourceLoader resourceLoader) {
    super(resourceLoader);
  }
}
