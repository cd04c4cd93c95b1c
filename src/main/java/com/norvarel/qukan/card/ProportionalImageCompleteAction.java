package com.norvarel.qukan.card;

final class ProportionalImageCompleteAction implements io.reactivex.functions.Action {
  private static final ProportionalImageCompleteAction INSTANCE = new ProportionalImageCompleteAction();

  private ProportionalImageCompleteAction() {
  }

  public static io.reactivex.functions.Action getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    CardImageLoader.resetLoadDisposableAll();
  }
}
