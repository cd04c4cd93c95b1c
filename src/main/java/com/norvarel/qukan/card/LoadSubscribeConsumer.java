package com.norvarel.qukan.card;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless, so one shared instance serves every call. Each call forwards to
 * JsonUtils.onLoadSubscribe.
 */
final class LoadSubscribeConsumer implements a.a.f.g {

   private static final LoadSubscribeConsumer INSTANCE = new LoadSubscribeConsumer();

   private LoadSubscribeConsumer() {}

   public static a.a.f.g getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      try {
         JsonUtils.onLoadSubscribe((a.a.c.c) o);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is erased, so any throwable, checked ones included, leaves unchanged and
    * unwrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
