/*
 * Counts taps as an int preference shown with the preference_test_voice_recognizer_preference
 * widget. Each click proposes count + 1 to the change listener, and only if the listener accepts
 * is the value persisted and the row redrawn. The count survives in shared preferences when the
 * preference is persistent, and through TestVoiceRecognizerSavedState otherwise.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class TestVoiceRecognizer
  extends Preference
{
  private int count;
  public Context context;
  
  public TestVoiceRecognizer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setWidgetLayoutResource(R.layout.preference_test_voice_recognizer_preference);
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
    return Integer.valueOf(a.getInteger(index, 0));
  }
  
  @Override
  protected void onRestoreInstanceState(Parcelable state)
  {
    // Only a state of exactly TestVoiceRecognizerSavedState is unpacked. Anything else, such as
    // the plain state returned when persistent, goes straight to the superclass.
    if (!state.getClass().equals(TestVoiceRecognizerSavedState.class))
    {
      super.onRestoreInstanceState(state);
      return;
    }
    TestVoiceRecognizerSavedState savedState = (TestVoiceRecognizerSavedState)state;
    super.onRestoreInstanceState(savedState.getSuperState());
    this.count = savedState.count;
    notifyChanged();
  }
  
  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();
    if (isPersistent()) {
      return superState;
    }
    TestVoiceRecognizerSavedState savedState = new TestVoiceRecognizerSavedState(superState);
    savedState.count = this.count;
    notifyChanged();
    return savedState;
  }
  
  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    // When restoring and nothing is stored, the count falls back to its current value, which is 0
    // for a new object. A default value is written back with persistInt so later reads find it.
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
