/*
 * Receives the Disposable that an RxJava subscription reports, casts it and passes it to
 * CardImageLoader.setViewBgDisposable; a non-Disposable argument fails the cast. Any Throwable,
 * checked or not, is rethrown unwrapped, because rethrow's erased cast to T hides the checked type
 * from the compiler.
 */
package com.norvarel.qukan.card;


/**
 * Stateless, so one shared instance serves every call. Each call forwards to
 * CardImageLoader.setViewBgDisposable.
 */
final class FetchSubscribeConsumer implements io.reactivex.functions.Consumer {

   private static final FetchSubscribeConsumer INSTANCE = new FetchSubscribeConsumer();

   private FetchSubscribeConsumer() {}

   public static io.reactivex.functions.Consumer getInstance() {
      return INSTANCE;
   }

   @Override
   public void accept(Object disposable) {
      try {
         CardImageLoader.setViewBgDisposable((io.reactivex.disposables.Disposable) disposable);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
