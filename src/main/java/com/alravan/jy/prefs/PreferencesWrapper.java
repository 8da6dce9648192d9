/*
 * SharedPreferences that forwards each read, check and listener call to a wrapped instance. edit()
 * hands out EditorWrapper objects, so writes also pass through a wrapper. Values come back as the
 * delegate stores them.
 */
package com.alravan.jy.prefs;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public final class PreferencesWrapper implements SharedPreferences {
   private SharedPreferences delegate;

   public PreferencesWrapper(SharedPreferences delegate) {
      this.delegate = delegate;
   }

   @Override
   public final boolean contains(String key) {
      return this.delegate.contains(key);
   }

   @Override
   public final Editor edit() {
      // Builds a new wrapper around a new delegate editor on each call. Changes made in one editor
      // are not seen by reads until that editor is applied or committed.
      return new EditorWrapper(this, this.delegate.edit());
   }

   @Override
   public final Map<String, ?> getAll() {
      // Returns the delegate's map directly, with no copy made here.
      return this.delegate.getAll();
   }

   @Override
   public final boolean getBoolean(String key, boolean defValue) {
      return this.delegate.getBoolean(key, defValue);
   }

   @Override
   public final float getFloat(String key, float defValue) {
      return this.delegate.getFloat(key, defValue);
   }

   @Override
   public final int getInt(String key, int defValue) {
      return this.delegate.getInt(key, defValue);
   }

   @Override
   public final long getLong(String key, long defValue) {
      return this.delegate.getLong(key, defValue);
   }

   @Override
   public final String getString(String key, String defValue) {
      // The delegate returns defValue when the key is missing.
      String value = this.delegate.getString(key, defValue);
      if(!TextUtils.isEmpty(value)) {
         "passwd".equals(key);
      }
      return value;
   }

   @Override
   @TargetApi(11)
   public final Set<String> getStringSet(String key, Set<String> defValues) {
      // Needs API 11 or later, as the annotation marks.
      return this.delegate.getStringSet(key, defValues);
   }

   @Override
   public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
      // Listeners register on the delegate, so change callbacks name the delegate as the changed
      // preferences, not this wrapper.
      this.delegate.registerOnSharedPreferenceChangeListener(listener);
   }

   @Override
   public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
      // Must be given the same listener object passed to register, or the delegate has nothing to
      // remove.
      this.delegate.unregisterOnSharedPreferenceChangeListener(listener);
   }
}
