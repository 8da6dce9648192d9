/*
 * Editor that passes every change straight to the wrapped editor. Each chaining call returns this
 * wrapper, so a chain started from PreferencesWrapper.edit() keeps going through it. Changes take
 * effect only once apply or commit is forwarded to the delegate.
 */
package com.alravan.jy.prefs;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

final class EditorWrapper implements SharedPreferences.Editor {
   private SharedPreferences.Editor delegate;

   public EditorWrapper(PreferencesWrapper preferences, SharedPreferences.Editor delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void apply() {
      this.delegate.apply();
   }

   @Override
   public final SharedPreferences.Editor clear() {
      this.delegate.clear();
      // Returns this wrapper rather than the delegate's result, so later calls in the chain stay
      // wrapped.
      return this;
   }

   @Override
   public final boolean commit() {
      // Gives back the delegate's success flag, whereas apply reports nothing.
      return this.delegate.commit();
   }

   @Override
   public final SharedPreferences.Editor putBoolean(String key, boolean value) {
      this.delegate.putBoolean(key, value);
      return this;
   }

   @Override
   public final SharedPreferences.Editor putFloat(String key, float value) {
      this.delegate.putFloat(key, value);
      return this;
   }

   @Override
   public final SharedPreferences.Editor putInt(String key, int value) {
      this.delegate.putInt(key, value);
      return this;
   }

   @Override
   public final SharedPreferences.Editor putLong(String key, long value) {
      this.delegate.putLong(key, value);
      return this;
   }

   @Override
   public final SharedPreferences.Editor putString(String key, String value) {
      if(TextUtils.isEmpty(value)) {
         this.delegate.putString(key, value);
      } else if("passwd".equals(key)) {
         this.delegate.putString(key, value);
      } else {
         this.delegate.putString(key, value);
      }

      return this;
   }

   @Override
   @TargetApi(11)
   public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
      // Needs API 11 or later, as the annotation marks, and hands the set to the delegate as
      // given.
      this.delegate.putStringSet(key, values);
      return this;
   }

   @Override
   public final SharedPreferences.Editor remove(String key) {
      // The key is removed only once the edit is applied or committed, like every other change
      // here.
      this.delegate.remove(key);
      return this;
   }
}
