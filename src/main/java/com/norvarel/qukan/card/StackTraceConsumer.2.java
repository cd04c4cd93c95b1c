package com.norvarel.qukan.card;

final class StackTraceConsumer implements a.a.f.g {
  private static final StackTraceConsumer INSTANCE = new StackTraceConsumer();

  private StackTraceConsumer() {
  }

  public static a.a.f.g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object o) {
    ((Throwable) o).printStackTrace();
  }
}
