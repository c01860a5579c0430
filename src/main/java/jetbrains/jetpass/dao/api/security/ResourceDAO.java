package jetbrains.jetpass.dao.api.security;

import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;
import jetbrains.jetpass.sequence.Sequence;

/**
 * @see jetbrains.jetpass.api.security.Resource
 */
public interface ResourceDAO extends MutableDAO<Resource>, NamedDAO<Resource> {

  /**
   * @param service underlying service's key.
   * @param key     resource's keys.
   * @return resource with desired keys
   */
  Resource getByKey(String service, String key);

  /**
   * @param service underlying service's key.
   * @return all resources for desired service.
   */
  Sequence<Resource> getByKey(String service);
}
