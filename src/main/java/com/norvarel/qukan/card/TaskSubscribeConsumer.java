/*
 * Casts the Disposable given at subscription time and hands it to
 * CardImageLoader.setImageLoadDisposable; a non-Disposable argument fails the cast. rethrow's
 * unchecked generic cast lets any Throwable, checked ones included, leave accept unwrapped, even
 * though accept declares no exceptions.
 */
package com.norvarel.qukan.card;


/**
 * Stateless, so one shared instance serves every call. Each call forwards to
 * CardImageLoader.setImageLoadDisposable.
 */
final class TaskSubscribeConsumer implements io.reactivex.functions.Consumer {

   private static final TaskSubscribeConsumer INSTANCE = new TaskSubscribeConsumer();

   private TaskSubscribeConsumer() {}

   public static io.reactivex.functions.Consumer getInstance() {
      return INSTANCE;
   }

   @Override
   public void accept(Object disposable) {
      try {
         CardImageLoader.setImageLoadDisposable((io.reactivex.disposables.Disposable) disposable);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
