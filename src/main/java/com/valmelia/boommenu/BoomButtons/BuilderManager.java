/*
 * Builds the view for one ham button of the boom menu from a nearby shop. The result is a white
 * rounded bar that shows the shop's picture, name and address, or just its picture across the bar
 * for a shop without a name. Sizes are given in dp and scaled by the screen density.
 */
package com.valmelia.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmelia.bean.NearShopInfo;

/** Builders for the buttons of the boom menu. */
public class BuilderManager {

    /**
     * Returns a fresh builder each time. Builders hold no state, so one builder can also be reused
     * for many shops.
     */
    public static HamButtonBuilder getHamButtonBuilder() {
        return new HamButtonBuilder();
    }

    /**
     * A ham button: a wide white bar with the shop's picture, name and address. A shop without a
     * name is an advert and shows its picture across the whole bar.
     */
    public static class HamButtonBuilder {
        public View build(Context context, NearShopInfo shop, View.OnClickListener listener) {
            // Converts dp to pixels. At a density of 2.0, the 6 dp corner becomes 12 px and the 48
            // dp picture becomes 96 px.
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(6 * dp);
            bar.setBackgroundDrawable(bg);
            bar.setOnClickListener(listener);
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is loaded only when a picture link exists. Otherwise the ImageView stays
            // blank but still takes its space.
            if (!TextUtils.isEmpty(shop.getPicture())) {
                Glide.with(context).load(shop.getPicture()).into(picture);
            }
            if (TextUtils.isEmpty(shop.getTitle())) {
                // Advert bar: no padding and no text, with the picture filling the full width at
                // 64 dp high.
                bar.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (64 * dp)));
                return bar;
            }
            int pad = (int) (8 * dp);
            bar.setPadding(pad, pad, pad, pad);
            bar.addView(picture, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            TextView title = new TextView(context);
            title.setText(shop.getTitle());
            title.setTextSize(15);
            title.setTextColor(0xFF222222);
            title.setSingleLine();
            texts.addView(title);
            TextView sub = new TextView(context);
            // Falls back to the snippet when the address is empty or null.
            sub.setText(TextUtils.isEmpty(shop.getAdd()) ? shop.getSnippet() : shop.getAdd());
            sub.setTextSize(12);
            sub.setTextColor(0xFF888888);
            sub.setSingleLine();
            texts.addView(sub);
            // A width of 0 with weight 1 lets the text column take all the width left after the 48
            // dp picture and the padding.
            bar.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return bar;
        }
    }
}
