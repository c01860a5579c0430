/*
 * Declares a data-access contract for metrics, with a diagnostics dump.
 */
package jetbrains.jetpass.dao.api.metrics;

import jetbrains.jetpass.api.metrics.Metrics;
import jetbrains.jetpass.dao.api.DAO;

public interface MetricsDAO extends DAO<Metrics> {

  void dumpDiagnostics();
}
