/*
 * Launch activity that shows a hint toast, opens the system live wallpaper chooser, and closes
 * itself when the chooser returns. If no chooser can be started, it shows two more toasts instead
 * and stays open.
 */
package com.garvivo.nebulander;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class LWPOpenActivity extends Activity {
   /**
    * Any value works as long as onActivityResult checks for the same one.
    */
   private static final int REQUEST_CODE = 1;
    @Override  protected void onActivityResult(int requestCode, 
      int resultCode, Intent data) {
         
          super.onActivityResult(requestCode, resultCode, data);
 
         switch (requestCode) {
             case REQUEST_CODE:
                 // Finishes on any result from the chooser, so both backing out and picking a
                 // wallpaper close this screen.
                 finish();
                 break;
             default: break;
         }
     }
    @Override
    public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
           
             Toast.makeText(
                     this,
                     getString(R.string.pick_wallpaper_suggestion),
                     Toast.LENGTH_LONG).show();
             try {
                 Intent i = new Intent();
                 i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                 startActivityForResult(i, REQUEST_CODE);
             } catch (ActivityNotFoundException e) {
                 Toast.makeText(
                         this,
                         getString(R.string.pick_wallpaper_picker_not_installed),
                         Toast.LENGTH_LONG).show();
                 Toast.makeText(
                         this,
                         getString(R.string.pick_wallpaper_install_picker_suggestion),
                         Toast.LENGTH_LONG).show();
             }
             
     }
   
}
