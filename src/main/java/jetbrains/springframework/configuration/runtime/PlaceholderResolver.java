/*
 * Placeholder configurer that AbstractServiceLocator registers by default; subclasses can supply
 * another through doCreatePlaceholderResolver.
 */
package jetbrains.springframework.configuration.runtime;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class PlaceholderResolver extends PropertyPlaceholderConfigurer {
  private static final Properties EMPTY_PROPS = new Properties();
}
