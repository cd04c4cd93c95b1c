/*
 * Consumer bound to one DialogManager; it casts each item to BoxLocationModel and hands it to that
 * manager's storeBoxLocation, and an item of another type fails with ClassCastException.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.json.BoxLocationModel;

final class StoreBoxLocationConsumer implements io.reactivex.functions.Consumer {
  private final DialogManager manager;

  private StoreBoxLocationConsumer(DialogManager manager) {
    this.manager = manager;
  }

  public static io.reactivex.functions.Consumer create(DialogManager manager) {
    return new StoreBoxLocationConsumer(manager);
  }

  @Override
  public void accept(Object boxLocation) throws Exception {
    manager.storeBoxLocation((BoxLocationModel) boxLocation);
  }
}
