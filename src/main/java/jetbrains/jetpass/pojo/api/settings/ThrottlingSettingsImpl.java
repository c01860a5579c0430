/*
 * Mutable holder for throttling settings: an enabled flag, a white list, limits on tracked keys
 * and failures per key, a cooldown value and period, and the current BlockedKeys. Getters return
 * fields as last set, or null if unset. Nothing checks that the limits are positive or consistent.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.BlockedKeys;
import jetbrains.jetpass.api.settings.ThrottlingSettings;

public class ThrottlingSettingsImpl extends SettingsImpl implements ThrottlingSettings {

  private Boolean myEnabled;
  private Iterable<String> myWhiteList;
  private Integer myMaxTrackingKeys;
  private Integer myMaxFailuresPerKey;
  private Integer myCooldownValue;
  /**
   * A Long named in seconds, unlike the Integer cooldown value beside it; nothing here converts
   * between the two.
   */
  private Long myCooldownPeriodSec;
  private BlockedKeys myBlockedKeys;


  /**
   * Reads the field directly, with no separate getEnabled method; null when unset.
   */
  @Override
  public Boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(final Boolean enabled) {
    myEnabled = enabled;
  }


  @Override
  public Iterable<String> getWhiteList() {
    return myWhiteList;
  }

  public void setWhiteList(final Iterable<String> whiteList) {
    this.myWhiteList = whiteList;
  }


  @Override
  public Integer getMaxTrackingKeys() {
    return myMaxTrackingKeys;
  }

  public void setMaxTrackingKeys(final Integer maxTrackingKeys) {
    myMaxTrackingKeys = maxTrackingKeys;
  }


  @Override
  public Integer getMaxFailuresPerKey() {
    return myMaxFailuresPerKey;
  }

  public void setMaxFailuresPerKey(final Integer maxFailuresPerKey) {
    myMaxFailuresPerKey = maxFailuresPerKey;
  }


  @Override
  public Integer getCooldownValue() {
    return myCooldownValue;
  }

  public void setCooldownValue(final Integer cooldownValue) {
    myCooldownValue = cooldownValue;
  }


  @Override
  public Long getCooldownPeriodSec() {
    return myCooldownPeriodSec;
  }

  public void setCooldownPeriodSec(final Long cooldownPeriod) {
    this.myCooldownPeriodSec = cooldownPeriod;
  }


  @Override
  public BlockedKeys getBlockedKeys() {
    return myBlockedKeys;
  }

  /**
   * Stores into myBlockedKeys, the field that getBlockedKeys returns, although the setter is named
   * for addresses.
   */
  public void setBlockedAddresses(final BlockedKeys blockedKeys) {
    this.myBlockedKeys = blockedKeys;
  }

}
