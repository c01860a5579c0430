/*
 * An identified metric that adds nothing to IdItem.
 */
package jetbrains.jetpass.api.metrics;

import jetbrains.jetpass.api.IdItem;

public interface Metric extends IdItem {
}
