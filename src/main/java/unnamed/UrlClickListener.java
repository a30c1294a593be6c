/*
 * Opens the URL stored at the clicked position in urls, through HomeLayoutBuilder.openUrl, using
 * the held context.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

class UrlClickListener implements AdPagerHelper.AdItemClickListener {
    Context context;
    List urls;

    @Override
    public void onItemClick(View v, int pos){
        HomeLayoutBuilder.openUrl(((String) urls.get(pos)).toString(),context);
    }
 }
