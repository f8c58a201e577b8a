/*
 * Callback given to the wallet-check dialog for command 1801; it ignores both arguments and
 * returns null.
 */
package com.quavovo.hsing.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class ImUtil$10 implements Function2<Boolean, Integer, Unit> {
   public ImUtil$10() {}

   @Override
   public final Unit invoke(Boolean result, Integer value) {
      return null;
   }
}
