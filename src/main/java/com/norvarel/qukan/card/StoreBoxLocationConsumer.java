package com.norvarel.qukan.card;

import com.norvarel.qukan.model.json.BoxLocationModel;

final class StoreBoxLocationConsumer implements a.a.f.g {
  private final DialogManager manager;

  private StoreBoxLocationConsumer(DialogManager manager) {
    this.manager = manager;
  }

  public static a.a.f.g create(DialogManager manager) {
    return new StoreBoxLocationConsumer(manager);
  }

  @Override
  public void accept(Object o) throws Exception {
    manager.storeBoxLocation((BoxLocationModel) o);
  }
}
