package com.norvarel.qukan.card;


/**
 * One shared instance with no state. It passes every error to CardImageLoader.consumeError.
 */
final class ThrowableHandler implements io.reactivex.functions.Consumer {

   private static final ThrowableHandler INSTANCE = new ThrowableHandler();

   private ThrowableHandler() {}

   public static io.reactivex.functions.Consumer getInstance() {
      return INSTANCE;
   }

   @Override
   public void accept(Object throwable) throws Exception {
      CardImageLoader.consumeError((Throwable) throwable);
   }
}
