package com.norvarel.qukan.card;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * One shared error handler. It only prints the stack trace, so the error goes no further.
 */
final class PrintStackConsumer implements a.a.f.g {

   private static final PrintStackConsumer INSTANCE = new PrintStackConsumer();

   private PrintStackConsumer() {}

   public static a.a.f.g getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      ((Throwable) o).printStackTrace();
   }
}
