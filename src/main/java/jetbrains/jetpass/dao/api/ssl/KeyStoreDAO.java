package jetbrains.jetpass.dao.api.ssl;

import jetbrains.jetpass.api.ssl.KeyStore;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;

/**
 * @see jetbrains.jetpass.api.ssl.KeyStore
 */
public interface KeyStoreDAO extends MutableDAO<KeyStore>, NamedDAO<KeyStore> {
}
