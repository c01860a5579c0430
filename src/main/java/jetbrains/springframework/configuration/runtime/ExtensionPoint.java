/*
 * Bean factory post-processor that runs after bean definitions load and before beans are created.
 * It collects the names of all beans of the extension type, including those in ancestor factories,
 * and sets the named property of the target bean definition to a managed list of references to
 * them. All three setters must be called first. For example, with beans "a" and "b" of that type,
 * the property receives references to "a" and "b".
 */
package jetbrains.springframework.configuration.runtime;

import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.ManagedList;

public class ExtensionPoint implements BeanFactoryPostProcessor {
  private String myBeanName;
  private String myExtensionPropertyName;
  private Class<?> myExtensionType;

  public void setBeanName(final String beanName) {
    myBeanName = beanName;
  }

  public void setExtensionPropertyName(final String extensionPropertyName) {
    myExtensionPropertyName = extensionPropertyName;
  }

  public void setExtensionType(final Class<?> extensionType) {
    myExtensionType = extensionType;
  }

  public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory) throws BeansException {
    // Spring throws NoSuchBeanDefinitionException here if no bean has this name; when no
    // extensions match, the property gets an empty list.
    BeanDefinition definition = beanFactory.getBeanDefinition(myBeanName);
    String[] extensionBeansNames = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(beanFactory, myExtensionType);
    ManagedList list = new ManagedList(extensionBeansNames.length);
    for (String extensionBeanName : extensionBeansNames) {
      RuntimeBeanReference reference = new RuntimeBeanReference(extensionBeanName);
      list.add(reference);
    }
    PropertyValue value = new PropertyValue(myExtensionPropertyName, list);
    definition.getPropertyValues().addPropertyValue(value);
  }
}
