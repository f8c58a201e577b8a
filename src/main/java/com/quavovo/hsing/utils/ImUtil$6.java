/*
 * Handles the result of WordsUtils.fetchWordsList for a gift thanks. When the Boolean is false, it
 * fetches the text and continues in ImUtil$6$1; when it is true, nothing is sent.
 */
package com.quavovo.hsing.utils;

import com.telletor.utils.WordsUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class ImUtil$6 implements Function2<String, Boolean, Unit> {
   public final ImUtil util;
   public final int uid;

   public ImUtil$6(ImUtil util, int uid) {
      this.util = util;
      this.uid = uid;
   }

   @Override
   public final Unit invoke(String text, Boolean blocked) {
      if (!blocked) {
         WordsUtils.fetchWordsText(text, new ImUtil$6$1(this));
      }
      return null;
   }
}
