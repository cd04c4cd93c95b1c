/*
 * Map step of loadBackground, run on the io scheduler; it calls CardImageLoader.fetchBitmap(View,
 * ...), which loads the captured url and ignores the emitted value, and it returns the Bitmap.
 */
package com.norvarel.qukan.card;

import android.view.View;

final class ViewBitmapFunction implements io.reactivex.functions.Function {
  private final View view;

  private final String url;

  private ViewBitmapFunction(View view, String url) {
    this.view = view;
    this.url = url;
  }

  public static io.reactivex.functions.Function create(View view, String url) {
    return new ViewBitmapFunction(view, url);
  }

  @Override
  public java.lang.Object apply(java.lang.Object value) throws java.lang.Exception {
    return com.norvarel.qukan.card.CardImageLoader.fetchBitmap(view, url, (java.lang.String) value);
  }
}
