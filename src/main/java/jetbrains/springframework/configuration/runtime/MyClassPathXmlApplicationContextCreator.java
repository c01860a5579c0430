/*
 * Hook that decides how a locator builds its application context from the expanded config
 * locations.
 */
package jetbrains.springframework.configuration.runtime;

import org.springframework.beans.BeansException;

public interface MyClassPathXmlApplicationContextCreator {

  MyClassPathXmlApplicationContext create(String[] configLocations) throws BeansException;
}
