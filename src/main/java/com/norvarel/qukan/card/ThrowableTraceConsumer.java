package com.norvarel.qukan.card;

final class ThrowableTraceConsumer implements a.a.f.g {
  private static final ThrowableTraceConsumer INSTANCE = new ThrowableTraceConsumer();

  private ThrowableTraceConsumer() {
  }

  public static a.a.f.g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object o) {
    ((Throwable) o).printStackTrace();
  }
}
