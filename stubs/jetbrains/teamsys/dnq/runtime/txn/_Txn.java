// Stand-in written for this program: runs code in this thread's session, or in a new one that is
// committed at the end (or rolled back if the code throws).
package jetbrains.teamsys.dnq.runtime.txn;

import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public final class _Txn {
  private _Txn() {
  }

  public static void run(final _FunctionTypes._void_P0_E0 code) {
    eval(() -> {
      code.invoke();
      return null;
    });
  }

  public static <T> T eval(final _FunctionTypes._return_P0_E0<T> code) {
    return DnqUtils.getTransientStore().transactional(false, null, false, session -> code.invoke());
  }
}
