/*
 * Declares mutable, by-name data access for SSL certificates, plus a listing overload.
 */
package jetbrains.jetpass.dao.api.ssl;

import jetbrains.jetpass.api.ssl.Certificate;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.NotNull;

/**
 * @see jetbrains.jetpass.api.ssl.Certificate
 */
public interface CertificateDAO extends MutableDAO<Certificate>, NamedDAO<Certificate> {

  /**
   * Overload of getAllItems that adds a forcePull flag; its result is annotated non-null.
   */
  @NotNull
  Sequence<Certificate> getAllItems(boolean forcePull);
}
