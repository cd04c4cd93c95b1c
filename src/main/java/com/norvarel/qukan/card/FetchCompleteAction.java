package com.norvarel.qukan.card;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Calls JsonUtils.onFetchComplete once for each completion.
 */
final class FetchCompleteAction implements a.a.f.a_2 {

   private static final FetchCompleteAction INSTANCE = new FetchCompleteAction();

   private FetchCompleteAction() {}

   public static a.a.f.a_2 getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      try {
         JsonUtils.onFetchComplete();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Any throwable leaves unchanged, with no wrapper.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
