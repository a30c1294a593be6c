package com.valmelia.boommenu.Piece;

import android.content.Context;
import android.view.View;

/** One of the small shapes drawn on the closed menu button. */
public abstract class BoomPiece extends View {

    public BoomPiece(Context context) {
        super(context);
    }

    /**
     * Subclasses draw the piece; both methods take the colour as a packed Android colour int.
     */
    public abstract void init(int color);

    public abstract void setColor(int color);
}
