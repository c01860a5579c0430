// Stand-in written for this program: gives the policy that cancels long queries of a transaction.
package jetbrains.teamsys.dnq.runtime.util;

import jetbrains.exodus.query.QueryCancellingPolicy;

public interface TransientQueryCancellingPolicyProvider {
  QueryCancellingPolicy getQueryCancellingPolicy();
}
