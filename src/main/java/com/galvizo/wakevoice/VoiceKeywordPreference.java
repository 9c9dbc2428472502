package com.galvizo.wakevoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference that shows the stored keyword string in its widget.
 */
public class VoiceKeywordPreference
  extends Preference
{
  private String keyword;
  
  public VoiceKeywordPreference(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setWidgetLayoutResource(R.layout.preference_voice_keyword);
  }
  
  @Override
  protected void onBindView(View paramView)
  {
    super.onBindView(paramView);
    TextView localTextView = (TextView)paramView.findViewById(R.id.preference_voice_keyword);
    // The null check skips layouts that lack preference_voice_keyword.
    if (localTextView != null) {
      // String.valueOf shows the text "null" while keyword is unset.
      localTextView.setText(String.valueOf(this.keyword));
    }
  }
  
  @Override
  protected Object onGetDefaultValue(TypedArray paramTypedArray, int paramInt)
  {
    // Returns null when the XML default attribute is absent.
    return paramTypedArray.getString(paramInt);
  }
  
  @Override
  protected void onRestoreInstanceState(Parcelable paramParcelable)
  {
    // Only the exact VoiceKeywordSavedState class carries a keyword. Other states go to super as
    // they are.
    if (!paramParcelable.getClass().equals(VoiceKeywordSavedState.class))
    {
      super.onRestoreInstanceState(paramParcelable);
      return;
    }
    VoiceKeywordSavedState localVoiceKeywordSavedState = (VoiceKeywordSavedState)paramParcelable;
    super.onRestoreInstanceState(localVoiceKeywordSavedState.getSuperState());
    this.keyword = localVoiceKeywordSavedState.keyword;
    notifyChanged();
  }
  
  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable localParcelable = super.onSaveInstanceState();
    // A persistent keyword comes back from storage in onSetInitialValue, so only the base state is
    // returned.
    if (isPersistent()) {
      return localParcelable;
    }
    VoiceKeywordSavedState localVoiceKeywordSavedState = new VoiceKeywordSavedState(localParcelable);
    localVoiceKeywordSavedState.keyword = this.keyword;
    notifyChanged();
    return localVoiceKeywordSavedState;
  }
  
  @Override
  protected void onSetInitialValue(boolean paramBoolean, Object paramObject)
  {
    // When restoring, this reads the stored string and falls back to the current keyword.
    // Otherwise the default is stored as given, even if null.
    if (paramBoolean)
    {
      this.keyword = getPersistedString(this.keyword);
      notifyChanged();
      return;
    }
    this.keyword = ((String)paramObject);
    persistString(this.keyword);
    notifyChanged();
  }
}
