package com.galvizo.wakevoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Click counter preference whose int value is stored by the Preference persistence calls.
 */
public class TestTTS
  extends Preference
{
  private int count;
  public Context context;
  
  public TestTTS(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setWidgetLayoutResource(R.layout.preference_test_tts_preference);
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
    // The count changes and is persisted only when the change listener accepts the new value. If
    // the listener returns false, the count stays as it was.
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
    // Falls back to 0 when the XML default attribute has no integer.
    return Integer.valueOf(paramTypedArray.getInteger(paramInt, 0));
  }
  
  @Override
  protected void onRestoreInstanceState(Parcelable paramParcelable)
  {
    // This is an exact class match, so subclasses of the saved state go to super unchanged.
    if (!paramParcelable.getClass().equals(TestTTSSavedState.class))
    {
      super.onRestoreInstanceState(paramParcelable);
      return;
    }
    TestTTSSavedState localTestTTSSavedState = (TestTTSSavedState)paramParcelable;
    super.onRestoreInstanceState(localTestTTSSavedState.getSuperState());
    this.count = localTestTTSSavedState.count;
    notifyChanged();
  }
  
  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable localParcelable = super.onSaveInstanceState();
    // A persistent preference gets its count back from storage in onSetInitialValue, so only the
    // base state is saved.
    if (isPersistent()) {
      return localParcelable;
    }
    TestTTSSavedState localTestTTSSavedState = new TestTTSSavedState(localParcelable);
    localTestTTSSavedState.count = this.count;
    notifyChanged();
    return localTestTTSSavedState;
  }
  
  @Override
  protected void onSetInitialValue(boolean paramBoolean, Object paramObject)
  {
    // When restoring, this reads the stored int and uses the current count if nothing is stored.
    // Otherwise paramObject must be a non-null Integer.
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
