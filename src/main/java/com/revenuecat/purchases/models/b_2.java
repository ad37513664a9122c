/*
 * Derives facts about a subscription option from its list of pricing phases and its full-price
 * phase. b and d scan every phase except the last, and c returns the last phase. e counts phases,
 * while a and f read the full-price phase and return null or false when it is absent. g through l
 * each forward to a through f in the same order.
 */
package com.revenuecat.purchases.models;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public abstract class b_2 {
   public static Period a(SubscriptionOption subscriptionOption) {
      PricingPhase fullPricePhase = subscriptionOption.getFullPricePhase();
      if (fullPricePhase != null) {
         return fullPricePhase.getBillingPeriod();
      } else {
         return null;
      }
   }

   // First phase with a price of zero, or null if there is none
   public static PricingPhase b(SubscriptionOption subscriptionOption) {
      // The last phase is dropped before the scan. Example: phases priced 0, 990000 and 4990000
      // micros leave the first two, so b returns the 0 phase and d returns the 990000 one. With a
      // single phase the scan is empty, so both return null.
      Iterator iterator = CollectionsKt.dropLast(subscriptionOption.getPricingPhases(), 1).iterator();
      while (iterator.hasNext()) {
         PricingPhase next = (PricingPhase) iterator.next();
         if (next.getPrice().getAmountMicros() == 0L) {
            return next;
         }
      }

      return null;
   }

   public static PricingPhase c(SubscriptionOption subscriptionOption) {
      // Returns null when the option has no phases.
      return (PricingPhase)CollectionsKt.lastOrNull(subscriptionOption.getPricingPhases());
   }

   // First phase with a positive price, or null if there is none
   public static PricingPhase d(SubscriptionOption subscriptionOption) {
      Iterator iterator = CollectionsKt.dropLast(subscriptionOption.getPricingPhases(), 1).iterator();
      while (iterator.hasNext()) {
         PricingPhase next = (PricingPhase) iterator.next();
         if (next.getPrice().getAmountMicros() > 0L) {
            return next;
         }
      }

      return null;
   }

   public static boolean e(SubscriptionOption subscriptionOption) {
      // False for an empty phase list as well as for two or more phases.
      return subscriptionOption.getPricingPhases().size() == 1;
   }

   public static boolean f(SubscriptionOption subscriptionOption) {
      PricingPhase fullPricePhase = subscriptionOption.getFullPricePhase();
      // With no full-price phase the left side is null, which never equals NON_RECURRING, so the
      // result is false.
      return (fullPricePhase != null ? fullPricePhase.getRecurrenceMode() : null) == RecurrenceMode.NON_RECURRING;
   }

   public static Period g(SubscriptionOption subscriptionOption) {
      return a(subscriptionOption);
   }

   public static PricingPhase h(SubscriptionOption subscriptionOption) {
      return b(subscriptionOption);
   }

   public static PricingPhase i(SubscriptionOption subscriptionOption) {
      return c(subscriptionOption);
   }

   public static PricingPhase j(SubscriptionOption subscriptionOption) {
      return d(subscriptionOption);
   }

   public static boolean k(SubscriptionOption subscriptionOption) {
      return e(subscriptionOption);
   }

   public static boolean l(SubscriptionOption subscriptionOption) {
      return f(subscriptionOption);
   }
}
