/*
 * A dialog that can be tied to a ChildBrowser and routes the Back key to it.
 */
package com.renvetro.mobile.pt3;

import android.app.Dialog;
import android.content.Context;

public class InAppBrowserDialog extends Dialog
{
    ChildBrowser childBrowser = null;
    Context context;

    public InAppBrowserDialog(Context context, int theme) 
    {
        super(context, theme);
        this.context = context;
    }
    public void setInAppBroswer(ChildBrowser childBroswer)
    {
      this.childBrowser = childBroswer;
    }
    
    
    /**
     * With no ChildBrowser set, Back dismisses this dialog; once one is set, it calls the static
     * ChildBrowser.closeDialog instead of dismissing here.
     */
    @Override
    public void onBackPressed() {
      if(childBrowser == null) {
        this.dismiss();    
      }
      else
      {
        ChildBrowser.closeDialog();
      }
      
    }
    
    
    
}
