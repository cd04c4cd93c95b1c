/*
 * Shared stateless error consumer for RxJava subscriptions; it prints each received Throwable's
 * stack trace, and a non-Throwable argument fails the cast.
 */
package com.norvarel.qukan.card;


final class PrintErrorConsumer implements io.reactivex.functions.Consumer {

   private static final PrintErrorConsumer INSTANCE = new PrintErrorConsumer();

   private PrintErrorConsumer() {}

   public static io.reactivex.functions.Consumer getInstance() {
      return INSTANCE;
   }

   @Override
   public void accept(Object throwable) {
      ((Throwable) throwable).printStackTrace();
   }
}
