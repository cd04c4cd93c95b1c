package com.norvarel.qukan.card;

final class LoadCompleteAction implements a.a.f.a_2 {
  private static final LoadCompleteAction INSTANCE = new LoadCompleteAction();

  private LoadCompleteAction() {
  }

  public static a.a.f.a_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    com.norvarel.qukan.card.CardImageLoader.onLoadComplete();
  }
}
