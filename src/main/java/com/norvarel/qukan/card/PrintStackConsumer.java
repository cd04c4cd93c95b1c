/*
 * Single shared instance that treats its argument as a Throwable and prints its stack trace to
 * standard error; it keeps no state.
 */
package com.norvarel.qukan.card;


final class PrintStackConsumer implements io.reactivex.functions.Consumer {

   private static final PrintStackConsumer INSTANCE = new PrintStackConsumer();

   private PrintStackConsumer() {}

   public static io.reactivex.functions.Consumer getInstance() {
      return INSTANCE;
   }

   @Override
   public void accept(Object throwable) {
      ((Throwable) throwable).printStackTrace();
   }
}
