/*
 * Shows short toasts through two overloads. Both check the static showToasts switch, so every
 * toast can be silenced at once.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class ToastUtil2 {

     // true显示Toast，false屏蔽Toast
     public static boolean showToasts = true;
     
     public static void showToast(Context act, CharSequence msg) {

          if (showToasts) {
               Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
          }
     }

     public static void showToast(FragmentActivity act, String msg) {

          if (showToasts) {
               Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
          }
     }

}
