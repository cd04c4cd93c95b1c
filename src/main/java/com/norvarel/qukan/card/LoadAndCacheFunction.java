/*
 * Map step of loadCachedBitmap: on the io thread it passes the emitted URL and the captured key
 * and contexts to CardImageLoader.downloadAndCache and returns the resulting Bitmap.
 */
package com.norvarel.qukan.card;

import android.content.Context;

final class LoadAndCacheFunction implements io.reactivex.functions.Function {
  private final Context context;

  private final String key;

  /**
   * downloadAndCache uses context for image loading and this one for prefs; loadCachedBitmap
   * passes the same object for both.
   */
  private final Context appContext;

  private LoadAndCacheFunction(Context context, String key, Context appContext) {
    this.context = context;
    this.key = key;
    this.appContext = appContext;
  }

  public static io.reactivex.functions.Function create(Context context, String key, Context appContext) {
    return new LoadAndCacheFunction(context, key, appContext);
  }

  @Override
  public java.lang.Object apply(java.lang.Object value) throws java.lang.Exception {
    return com.norvarel.qukan.card.CardImageLoader.downloadAndCache(context, key, appContext, (java.lang.String) value);
  }
}
