/*
 * Holds a keyword string preference and shows its current value in the preference_voice_keyword
 * widget. The value comes from storage or the XML default in onSetInitialValue. Each change calls
 * notifyChanged so onBindView redraws the text, and the save/restore pair keeps the value across
 * recreation when it is not persisted.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class VoiceKeywordPreference
  extends Preference
{
  private String keyword;
  
  public VoiceKeywordPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setWidgetLayoutResource(R.layout.preference_voice_keyword);
  }
  
  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);
    TextView keywordText = (TextView)view.findViewById(R.id.preference_voice_keyword);
    // The lookup returns null if the widget layout lacks that id, and then the row is drawn
    // without the keyword. A null keyword is shown as the text null by String.valueOf.
    if (keywordText != null) {
      keywordText.setText(String.valueOf(this.keyword));
    }
  }
  
  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    // a.getString returns null if the attribute holds no value.
    return a.getString(index);
  }
  
  @Override
  protected void onRestoreInstanceState(Parcelable state)
  {
    if (!state.getClass().equals(VoiceKeywordSavedState.class))
    {
      super.onRestoreInstanceState(state);
      return;
    }
    VoiceKeywordSavedState savedState = (VoiceKeywordSavedState)state;
    super.onRestoreInstanceState(savedState.getSuperState());
    this.keyword = savedState.keyword;
    notifyChanged();
  }
  
  @Override
  protected Parcelable onSaveInstanceState()
  {
    Parcelable superState = super.onSaveInstanceState();
    if (isPersistent()) {
      return superState;
    }
    VoiceKeywordSavedState savedState = new VoiceKeywordSavedState(superState);
    savedState.keyword = this.keyword;
    notifyChanged();
    return savedState;
  }
  
  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    // When restoring and nothing is stored, the current keyword is kept. Otherwise the XML default
    // is stored right away.
    if (restorePersistedValue)
    {
      this.keyword = getPersistedString(this.keyword);
      notifyChanged();
      return;
    }
    this.keyword = ((String)defaultValue);
    persistString(this.keyword);
    notifyChanged();
  }
}
