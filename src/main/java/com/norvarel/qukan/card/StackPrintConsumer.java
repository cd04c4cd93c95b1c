package com.norvarel.qukan.card;

final class StackPrintConsumer implements a.a.f.g {
  private static final StackPrintConsumer INSTANCE = new StackPrintConsumer();

  private StackPrintConsumer() {
  }

  public static a.a.f.g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object o) {
    ((Throwable) o).printStackTrace();
  }
}
