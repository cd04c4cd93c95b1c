package com.norvarel.qukan.card;

final class ViewLoadDisposableSetter implements a.a.f.g {
  private static final ViewLoadDisposableSetter INSTANCE = new ViewLoadDisposableSetter();

  private ViewLoadDisposableSetter() {
  }

  public static a.a.f.g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object o) throws Exception {
    com.norvarel.qukan.card.CardImageLoader.setViewLoadDisposable((a.a.c.c) o);
  }
}
