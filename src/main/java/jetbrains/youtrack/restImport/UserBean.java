/*
 * Checks one imported user read from XML attributes and exposes its fields through UserStub. parse
 * requires a login and corrects it with LoginUtils.fix. The corrected login must not match an
 * existing user or an entry in the shared alreadyAdded list. parse then defaults fullName and
 * requires email, recording each problem in this bean's ItemReport.
 */
package jetbrains.youtrack.restImport;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.youtrack.admin.UserStub;
import jetbrains.youtrack.core.persistent.user.XdUser;

@XmlRootElement(name = "user")
public class UserBean implements UserStub {
  @XmlAttribute
  private String login;
  @XmlAttribute
  private String fullName;
  @XmlAttribute
  private String email;
  @XmlAttribute
  private String jabber;
  private ItemReport itemReport = new ItemReport();

  public UserBean() {
  }

  @Override
  public String getLogin() {
    return login;
  }

  @Override
  public String getFullName() {
    return fullName;
  }

  @Override
  public String getEmail() {
    return email;
  }

  @Override
  public String getJabber() {
    return jabber;
  }

  public void parse(List<String> alreadyAdded) {
    if (isEmpty_xub7kt_a0a0e(this.login)) {
      itemReport.requireField("login");
    } else {
      itemReport.setItemId(this.login);
      String fixedLogin = LoginUtils.fix(this.login);
      // The first bean with a given corrected login adds it to alreadyAdded. A later bean with the
      // same corrected login is reported, and so is one that matches a stored user.
      if (XdUser.Companion.findUser(fixedLogin) != null || ListSequence.fromList(alreadyAdded).contains(fixedLogin)) {
        itemReport.notUnique("login", fixedLogin + " autocorrected from " + this.login);
      } else {
        ListSequence.fromList(alreadyAdded).addElement(fixedLogin);
      }
    }
    if (isEmpty_xub7kt_a0c0e(this.fullName)) {
      // If login is also missing, fullName takes that null or empty value.
      this.fullName = this.login;
    }
    if (isEmpty_xub7kt_a0e0e(this.email)) {
      this.itemReport.requireField("email");
    }
  }

  public ItemReport getItemReport() {
    return itemReport;
  }

  /**
   * A null or zero-length string counts as empty; the other two helpers apply the same test.
   */
  public static boolean isEmpty_xub7kt_a0a0e(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty_xub7kt_a0c0e(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty_xub7kt_a0e0e(String s) {
    return s == null || s.length() == 0;
  }
}
