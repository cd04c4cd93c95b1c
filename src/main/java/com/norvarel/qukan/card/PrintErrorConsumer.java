package com.norvarel.qukan.card;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * One shared error handler. It only prints the stack trace, so the error goes no further.
 */
final class PrintErrorConsumer implements a.a.f.g {

   private static final PrintErrorConsumer INSTANCE = new PrintErrorConsumer();

   private PrintErrorConsumer() {}

   public static a.a.f.g getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      ((Throwable) o).printStackTrace();
   }
}
