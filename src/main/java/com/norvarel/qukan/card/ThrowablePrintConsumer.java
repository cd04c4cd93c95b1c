package com.norvarel.qukan.card;

final class ThrowablePrintConsumer implements a.a.f.g {
  private static final ThrowablePrintConsumer INSTANCE = new ThrowablePrintConsumer();

  private ThrowablePrintConsumer() {
  }

  public static a.a.f.g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object o) {
    ((Throwable) o).printStackTrace();
  }
}
