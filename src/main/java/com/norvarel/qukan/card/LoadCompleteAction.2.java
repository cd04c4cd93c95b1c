package com.norvarel.qukan.card;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Calls JsonUtils.onLoadComplete once for each completion.
 */
final class LoadCompleteAction implements a.a.f.a_2 {

   private static final LoadCompleteAction INSTANCE = new LoadCompleteAction();

   private LoadCompleteAction() {}

   public static a.a.f.a_2 getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      try {
         JsonUtils.onLoadComplete();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Any throwable leaves as is, with no RuntimeException wrapped around it.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
