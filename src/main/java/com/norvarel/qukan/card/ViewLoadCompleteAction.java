package com.norvarel.qukan.card;

final class ViewLoadCompleteAction implements a.a.f.a_2 {
  private static final ViewLoadCompleteAction INSTANCE = new ViewLoadCompleteAction();

  private ViewLoadCompleteAction() {
  }

  public static a.a.f.a_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    com.norvarel.qukan.card.CardImageLoader.onViewBgComplete();
  }
}
