package com.norvarel.qukan.card;

import com.norvarel.qukan.model.json.BoxLocationModel;

final class SaveBoxLocationCompletable implements a.a.aj {
  private final BoxLocationModel boxLocation;

  private SaveBoxLocationCompletable(BoxLocationModel boxLocation) {
    this.boxLocation = boxLocation;
  }

  public static a.a.aj create(BoxLocationModel boxLocation) {
    return new SaveBoxLocationCompletable(boxLocation);
  }

  @Override
  public void a(a.a.ah emitter) throws Exception {
    DialogManager.saveBoxLocation(boxLocation, emitter);
  }
}
