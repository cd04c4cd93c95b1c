/*
 * Shared stateless RxJava completion action. Any Throwable from resetLoadDisposable leaves run
 * unwrapped through rethrow, whose erased cast lets checked exceptions escape an override that
 * declares none.
 */
package com.norvarel.qukan.card;


/**
 * Calls CardImageLoader.resetLoadDisposable once for each completion.
 */
final class FetchCompleteAction implements io.reactivex.functions.Action {

   private static final FetchCompleteAction INSTANCE = new FetchCompleteAction();

   private FetchCompleteAction() {}

   public static io.reactivex.functions.Action getInstance() {
      return INSTANCE;
   }

   @Override
   public void run() {
      try {
         CardImageLoader.resetLoadDisposable();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
