/*
 * Base settings type that adds nothing to IdItem.
 */
package jetbrains.jetpass.api.settings;

import jetbrains.jetpass.api.IdItem;

public interface Settings extends IdItem {

}
