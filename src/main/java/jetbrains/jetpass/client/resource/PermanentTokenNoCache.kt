/*
 * Passes every lookup straight to Hub; invalidate is empty because nothing is stored.
 */
package jetbrains.jetpass.client.resource

import jetbrains.jetpass.client.accounts.BaseAccountsClient

class PermanentTokenNoCache(client: BaseAccountsClient) : OAuthTokenInfoProvider(client), PermanentTokenCache {
    override fun invalidate(tokenId: String) {}
}
