/*
 * Acts as a click-counter preference. Each tap offers count + 1 to the change listener; if the
 * listener accepts, the new count is stored and the row, drawn with the
 * preference_test_tts_preference widget, is refreshed. The count comes from storage or the XML
 * default, and it survives recreation through TestTTSSavedState only when the preference is not
 * persisted.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class TestTTS
  extends Preference
{
  private int count;
  public Context context;
  
  public TestTTS(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setWidgetLayoutResource(R.layout.preference_test_tts_preference);
    this.context = context;
  }
  
  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);
  }
  
  @Override
  protected void onClick()
  {
    // The new value is computed first and applied only if callChangeListener returns true. For
    // example, count 4 proposes 5, and a rejection keeps 4. At Integer.MAX_VALUE the increment
    // wraps to Integer.MIN_VALUE.
    int i = 1 + this.count;
    if (callChangeListener(Integer.valueOf(i)))
    {
      this.count = i;
      persistInt(this.count);
      notifyChanged();
    }
  }
  
  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    // Reads android:defaultValue as an integer, or 0 when the attribute has no value.
    return Integer.valueOf(a.getInteger(index, 0));
  }
  
  @Override
  protected void onRestoreInstanceState(Parcelable state)
  {
    if (!state.getClass().equals(TestTTSSavedState.class))
    {
      super.onRestoreInstanceState(state);
      return;
    }
    TestTTSSavedState savedState = (TestTTSSavedState)state;
    super.onRestoreInstanceState(savedState.getSuperState());
    this.count = savedState.count;
    notifyChanged();
  }
  
  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();
    // A persisted count already lives in shared preferences, so only the superclass state is
    // returned.
    if (isPersistent()) {
      return superState;
    }
    TestTTSSavedState savedState = new TestTTSSavedState(superState);
    savedState.count = this.count;
    notifyChanged();
    return savedState;
  }
  
  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    // When restoring, this reads the stored int and uses the current count if nothing is stored.
    // Otherwise defaultValue must be a non-null Integer.
    if (restorePersistedValue)
    {
      this.count = getPersistedInt(this.count);
      notifyChanged();
      return;
    }
    this.count = ((Integer)defaultValue).intValue();
    persistInt(this.count);
    notifyChanged();
  }
}
