/*
 * Draws a round button with white ham bars. When opened, it lays a dimmed overlay over the
 * Activity's content with one ham button per shop. The overlay field holds the open state:
 * setShow(true) builds and adds it, setShow(false) removes it and clears the field, and the round
 * button's click toggles between the two. Builders and shops are paired by index.
 */
package com.valmelia.boommenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valmelia.activity.MoreNearShop_detail_Activity;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.boommenu.BoomButtons.BuilderManager;
import com.valmelia.boommenu.BoomButtons.ButtonPlaceEnum;
import com.valmelia.boommenu.Piece.BoomPiece;
import com.valmelia.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;

import unnamed.HamPiece;
import unnamed.HomeLayoutBuilder;

/**
 * Round menu button showing ham pieces. Tapping it (or setShow(true)) lays the recommended nearby
 * shops out as ham buttons over the screen; tapping a shop opens its link, or its detail page when
 * it has none, and tapping beside the buttons closes the menu.
 */
public class BoomMenuButton extends FrameLayout {
    private final BMBFrameLayout button;
    private final ArrayList<BuilderManager.HamButtonBuilder> builders = new ArrayList<BuilderManager.HamButtonBuilder>();
    private ArrayList<NearShopInfo> shops = new ArrayList<NearShopInfo>();
    private ButtonEnum buttonEnum = ButtonEnum.Ham;
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.HAM_1;
    private ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.HAM_1;
    private int normalColor = Color.RED;
    /**
     * This field is non-null exactly while the menu is open. Every open and close goes through
     * setShow, which keeps it in step with the content view.
     */
    private FrameLayout overlay;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new BMBFrameLayout(context, null);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShow(overlay == null);
            }
        });
        // Draws the pieces once here, because the setters redraw only when the color or the piece
        // count later changes.
        layoutPieces();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        layoutPieces();
    }

    public void setButtonEnum(ButtonEnum buttonEnum) {
        this.buttonEnum = buttonEnum;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
        layoutPieces();
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
        // No redraw is needed, because the button count is read only when the menu opens.
        this.buttonPlaceEnum = buttonPlaceEnum;
    }

    public void addBuilder(BuilderManager.HamButtonBuilder builder) {
        builders.add(builder);
    }

    public void clearBuilders() {
        builders.clear();
    }

    /** The shops the buttons show, in order. */
    public void SetArray_list(ArrayList<NearShopInfo> shops) {
        // A null list becomes an empty one, so setShow can size against it without a null check.
        // The given list is kept, not copied, so later changes to it show up at the next open.
        this.shops = shops == null ? new ArrayList<NearShopInfo>() : shops;
    }

    /** Draws the round button with one white ham bar per piece. */
    private void layoutPieces() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(normalColor);
        button.setBackgroundDrawable(circle);
        // Clears the old pieces first, so redrawing after a color or count change does not stack
        // bars.
        button.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        int n = piecePlaceEnum.pieceNumber();
        int barHeight = (int) (2 * dp), gap = (int) (3 * dp);
        // These offsets centre the bars around the middle. With 3 pieces at density 2, bars are 4
        // px tall with 6 px gaps, top is -12, and the bars get top margins of -10, 0 and 10 from
        // the centred position.
        int top = -(n * barHeight + (n - 1) * gap) / 2;
        for (int i = 0; i < n; i++) {
            BoomPiece piece = new HamPiece(getContext());
            piece.init(Color.WHITE);
            LayoutParams lp = new LayoutParams((int) (16 * dp), barHeight, Gravity.CENTER);
            lp.topMargin = top + i * (barHeight + gap) + barHeight / 2;
            button.addView(piece, lp);
        }
    }

    /** Opens (true) or closes (false) the menu. */
    public void setShow(boolean show) {
        // An Activity is needed to reach the content view; with any other context the call does
        // nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        final ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        if (!show) {
            if (overlay != null) {
                content.removeView(overlay);
                overlay = null;
            }
            return;
        }
        // The count shown is the smallest of the button place count, the builder count and the
        // shop count. For example, HAM_3 with 5 builders and 2 shops shows 2 buttons.
        int count = Math.min(Math.min(buttonPlaceEnum.buttonNumber(), builders.size()), shops.size());
        // Opening is ignored when the menu is already open, when there is nothing to show, or when
        // this button is not visible.
        if (overlay != null || count == 0 || getVisibility() != VISIBLE) {
            return;
        }
        final Context context = getContext();
        float dp = getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x88000000);
        // Taps that reach the dim backdrop, outside the buttons, close the menu.
        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShow(false);
            }
        });
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < count; i++) {
            final NearShopInfo shop = shops.get(i);
            // Builder i draws shop i, so builders must be added in the same order as the shops.
            View ham = builders.get(i).build(context, shop, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu first, so the overlay is gone when the shop's link or detail
                    // page opens.
                    setShow(false);
                    openShop(context, shop);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) (10 * dp);
            column.addView(ham, lp);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = lp.rightMargin = (int) (30 * dp);
        overlay.addView(column, lp);
        content.addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fades the overlay in from fully transparent over 300 ms.
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(300).start();
    }

    /**
     * A shop with a non-empty url is handed to HomeLayoutBuilder.openUrl. Otherwise the detail
     * Activity starts with the whole shop as a Serializable extra under the key "array".
     */
    private static void openShop(Context context, NearShopInfo shop) {
        if (!TextUtils.isEmpty(shop.getUrl())) {
            HomeLayoutBuilder.openUrl(shop.getUrl(), context);
        } else {
            Intent intent = new Intent(context, MoreNearShop_detail_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("array", shop);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
