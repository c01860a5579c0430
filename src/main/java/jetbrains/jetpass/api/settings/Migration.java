/*
 * An identified migration that tells whether it has been applied.
 */
package jetbrains.jetpass.api.settings;

import jetbrains.jetpass.api.IdItem;

public interface Migration extends IdItem {
    Boolean isApplied();
}
