package com.galvizo.wakevoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Same counter behaviour as TestTTS, with a different widget layout.
 */
public class TestVoiceRecognizer
  extends Preference
{
  private int count;
  public Context context;
  
  public TestVoiceRecognizer(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setWidgetLayoutResource(R.layout.preference_test_voice_recognizer_preference);
    this.context = paramContext;
  }
  
  @Override
  protected void onBindView(View paramView)
  {
    super.onBindView(paramView);
  }
  
  @Override
  protected void onClick()
  {
    // The counter is advanced and persisted only when callChangeListener returns true. A veto
    // leaves both the field and storage unchanged.
    int i = 1 + this.count;
    if (callChangeListener(Integer.valueOf(i)))
    {
      this.count = i;
      persistInt(this.count);
      notifyChanged();
    }
  }
  
  @Override
  protected Object onGetDefaultValue(TypedArray paramTypedArray, int paramInt)
  {
    // Missing or non-integer default attribute yields 0.
    return Integer.valueOf(paramTypedArray.getInteger(paramInt, 0));
  }
  
  @Override
  protected void onRestoreInstanceState(Parcelable paramParcelable)
  {
    // Only the exact TestVoiceRecognizerSavedState class is unpacked. Any other state goes whole
    // to super.
    if (!paramParcelable.getClass().equals(TestVoiceRecognizerSavedState.class))
    {
      super.onRestoreInstanceState(paramParcelable);
      return;
    }
    TestVoiceRecognizerSavedState localTestVoiceRecognizerSavedState = (TestVoiceRecognizerSavedState)paramParcelable;
    super.onRestoreInstanceState(localTestVoiceRecognizerSavedState.getSuperState());
    this.count = localTestVoiceRecognizerSavedState.count;
    notifyChanged();
  }
  
  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable localParcelable = super.onSaveInstanceState();
    // While persistent, the count is restored from storage rather than from this bundle.
    if (isPersistent()) {
      return localParcelable;
    }
    TestVoiceRecognizerSavedState localTestVoiceRecognizerSavedState = new TestVoiceRecognizerSavedState(localParcelable);
    localTestVoiceRecognizerSavedState.count = this.count;
    notifyChanged();
    return localTestVoiceRecognizerSavedState;
  }
  
  @Override
  protected void onSetInitialValue(boolean paramBoolean, Object paramObject)
  {
    // When restoring, the persisted int wins, with the current count as fallback. Otherwise the
    // default must unbox as an Integer.
    if (paramBoolean)
    {
      this.count = getPersistedInt(this.count);
      notifyChanged();
      return;
    }
    this.count = ((Integer)paramObject).intValue();
    persistInt(this.count);
    notifyChanged();
  }
}
