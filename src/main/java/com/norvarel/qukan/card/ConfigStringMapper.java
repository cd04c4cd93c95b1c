/*
 * Shared RxJava Function that turns a preferences key into the BoxLocationModel stored under it,
 * through DialogManager.loadBoxLocation; the key must be a String.
 */
package com.norvarel.qukan.card;

final class ConfigStringMapper implements io.reactivex.functions.Function {
  private static final ConfigStringMapper INSTANCE = new ConfigStringMapper();

  private ConfigStringMapper() {
  }

  public static io.reactivex.functions.Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object key) throws Exception {
    return DialogManager.loadBoxLocation((String) key);
  }
}
