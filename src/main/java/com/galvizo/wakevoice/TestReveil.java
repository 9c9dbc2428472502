/*
 * Declares a preference that only defers to the platform Preference for construction and view
 * binding, and adds no behavior of its own.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class TestReveil
  extends Preference
{
  public TestReveil(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  protected void onBindView(View paramView)
  {
    super.onBindView(paramView);
  }
}
