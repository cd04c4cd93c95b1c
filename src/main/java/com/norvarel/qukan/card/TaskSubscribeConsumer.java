package com.norvarel.qukan.card;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless, so one shared instance serves every call. Each call forwards to
 * JsonUtils.onTaskSubscribe.
 */
final class TaskSubscribeConsumer implements a.a.f.g {

   private static final TaskSubscribeConsumer INSTANCE = new TaskSubscribeConsumer();

   private TaskSubscribeConsumer() {}

   public static a.a.f.g getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      try {
         JsonUtils.onTaskSubscribe((a.a.c.c) o);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Any throwable, checked ones included, leaves unchanged.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
