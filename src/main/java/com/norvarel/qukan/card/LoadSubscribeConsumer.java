/*
 * Takes the Disposable handed over when an RxJava subscription starts, casts it, and stores it
 * through CardImageLoader.setLoadDisposable. Failures, including checked exceptions, pass out
 * unwrapped via rethrow's erased generic cast, and a wrong argument type fails the cast.
 */
package com.norvarel.qukan.card;


/**
 * Stateless, so one shared instance serves every call. Each call forwards to
 * CardImageLoader.setLoadDisposable.
 */
final class LoadSubscribeConsumer implements io.reactivex.functions.Consumer {

   private static final LoadSubscribeConsumer INSTANCE = new LoadSubscribeConsumer();

   private LoadSubscribeConsumer() {}

   public static io.reactivex.functions.Consumer getInstance() {
      return INSTANCE;
   }

   @Override
   public void accept(Object disposable) {
      try {
         CardImageLoader.setLoadDisposable((io.reactivex.disposables.Disposable) disposable);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
