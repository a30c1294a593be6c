package unnamed;

import android.content.Context;

import com.valmelia.bean.NearShopInfo;

import java.util.ArrayList;

/** The shop list of the category and search screens; same rows as NearShopAdapter. */
public class ShopAdapter extends NearShopAdapter {

    /**
     * Adds nothing; rows and data handling come from NearShopAdapter.
     */
    public ShopAdapter(ArrayList<NearShopInfo> data, Context context) {
        super(data, context);
    }
}
