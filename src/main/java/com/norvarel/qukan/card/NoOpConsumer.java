package com.norvarel.qukan.card;

final class NoOpConsumer implements a.a.f.g {
  private static final NoOpConsumer INSTANCE = new NoOpConsumer();

  private NoOpConsumer() {
  }

  public static a.a.f.g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object o) throws Exception {
    DialogManager.handleBoxLocationResult(o);
  }
}
