/*
 * Inflates a title-bar view and appends it, wrapped in a new horizontal row, to the given parent
 * layout. The arguments choose the row's side margins and its background. They also set where the
 * title block sits and the title and more texts. An optional title image is loaded through
 * BitmapUtils, and an optional link opens when the more area is tapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

public class TitleBarBuilder {
    public static void addTitleBar(String moreimage, boolean isBackColor, String titleText, String imageUrl, String moreText, int titimageId, LinearLayout fatherlayout, String model, String jumpUrl, Context context, int PX, int abs, BitmapUtils bitmapUtils) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params2);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        fatherlayout.addView(linearLayout);
        // The margins are written into params2, which is already attached to the row, so they take
        // effect at the first layout. The row is full width when isBackColor is true and inset by
        // PX on each side otherwise.
        if (isBackColor == true) {
            params2.setMargins(0, 0, 0, 0);
        } else {
            params2.setMargins(PX, 0, PX, 0);
        }

        if (!TextUtils.isEmpty(moreimage)) {

            linearLayout.setBackgroundResource(R.drawable.loading_bgs);
        } else {
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
        }


        // Inflating with a null root drops the layout's own root layout attributes, so addView at
        // the end gives it default wrap-content params.
        View MYWORK_V = LayoutInflater.from(context).inflate(R.layout.layout_title_newfirst, null);

        RelativeLayout rel_more = (RelativeLayout) MYWORK_V.findViewById(R.id.layout_title_more);

        LinearLayout lin_mytitle = (LinearLayout) MYWORK_V.findViewById(R.id.layout_title);

        ImageView img_abs = (ImageView) MYWORK_V.findViewById(R.id.title_img);
        TextView txt_title = (TextView) MYWORK_V.findViewById(R.id.titlt_context);
        TextView txt_more = (TextView) MYWORK_V.findViewById(R.id.more_text);

        if (!TextUtils.isEmpty(jumpUrl)) {
            rel_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerLauncher.open(context, jumpUrl, (RelativeLayout) null, (WebView) null);
                }
            });


        }
        // The cast assumes layout_title sits directly inside a RelativeLayout in the inflated
        // layout. titimageId 1 aligns left, 2 centers and 3 aligns right; any other value falls
        // back to left.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) lin_mytitle.getLayoutParams();
        //标题位置
        if (titimageId == 1) {
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (titimageId == 2) {
            lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (titimageId == 3) {
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // The title text shown comes from model.
        txt_title.setText(model);
        txt_more.setText(moreText);

        if (!TextUtils.isEmpty(imageUrl)) {
            img_abs.setVisibility(View.VISIBLE);
            bitmapUtils.display(img_abs, imageUrl);
        } else {
            // GONE rather than INVISIBLE, so the title moves into the space the image would take.
            img_abs.setVisibility(View.GONE);


        }
        linearLayout.addView(MYWORK_V);
    }
}
