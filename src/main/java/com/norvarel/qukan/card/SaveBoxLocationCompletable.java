/*
 * SingleOnSubscribe that, when the Single built from it is subscribed, passes its captured
 * BoxLocationModel and the emitter to DialogManager.saveBoxLocation, so the Single's outcome is
 * signalled from that call.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.json.BoxLocationModel;

final class SaveBoxLocationCompletable implements io.reactivex.SingleOnSubscribe {
  private final BoxLocationModel boxLocation;

  private SaveBoxLocationCompletable(BoxLocationModel boxLocation) {
    this.boxLocation = boxLocation;
  }

  public static io.reactivex.SingleOnSubscribe create(BoxLocationModel boxLocation) {
    return new SaveBoxLocationCompletable(boxLocation);
  }

  @Override
  public void subscribe(io.reactivex.SingleEmitter emitter) throws Exception {
    DialogManager.saveBoxLocation(boxLocation, emitter);
  }
}
