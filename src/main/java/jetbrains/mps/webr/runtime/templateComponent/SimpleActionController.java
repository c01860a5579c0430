/*
 * Base for action controllers whose whole work runs inside one _Txn.eval call: doEnterAction calls
 * init, then either answers with a basic-auth challenge or delegates to processSimpleAction. By
 * default the action is concurrent, needs no basic auth and uses the realm webr.
 */
package jetbrains.mps.webr.runtime.templateComponent;

import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory;
import jetbrains.teamsys.dnq.runtime.txn._Txn;

import webr.framework.runtime.response.ResponseAction;

public abstract class SimpleActionController extends ActionController {
  public SimpleActionController(String actionName, String windowId, ActionFactory actionFactory) {
    super(actionName, windowId, actionFactory);
  }

  public boolean isConcurrentAction() {
    return true;
  }

  public boolean requiresBasicAuth() {
    return false;
  }

  void init() {
  }

  protected ResponseAction doEnterAction() {
    return _Txn.eval(new _FunctionTypes._return_P0_E0<ResponseAction>() {
      public ResponseAction invoke() {
        init();
        // When basic auth is required, processSimpleAction is never reached, and the response asks
        // for credentials under getBasicAuthRealm().
        if (requiresBasicAuth()) {
          return ResponseFactory.getInstance().getAuthRequiredResponse(getBasicAuthRealm());
        }
        return processSimpleAction();
      }
    });
  }

  /**
   * Returns null unless a subclass overrides it.
   */
  protected ResponseAction processSimpleAction() {
    return null;
  }

  protected String getBasicAuthRealm() {
    return "webr";
  }

}
