/*
 * An identified invite token that adds nothing to IdItem.
 */
package jetbrains.jetpass.api.authority;

import jetbrains.jetpass.api.IdItem;

public interface InviteToken extends IdItem {

}
