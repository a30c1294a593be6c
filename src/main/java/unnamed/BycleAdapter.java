/*
 * Fills one list row per bike from a list the caller owns: name and plate, brand, colour, owner
 * and charge, last place and time, an optional photo loaded with Glide, and a state label with its
 * matching button. The adapter never changes the list or any bike; a tap on the button only sends
 * a Message to the screen's Handler. Each getView reads the bike's state afresh, so a new state
 * shows only once the list is updated and the adapter is redrawn.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/**
 * The user's electric bikes with their guard state. The button posts to the screen's handler:
 * 2000 arm (state "0", not armed), 2001 disarm (state "1", armed), 2002 stop the alarm (any other
 * state), with the bike as msg.obj.
 */
public class BycleAdapter extends BaseAdapter {
    /**
     * Held by reference: getCount reads its size on every call, so any change to this list needs
     * notifyDataSetChanged before the ListView sees it.
     */
    private final ArrayList<BycleInfo> bycles;
    private final Context context;
    private final String appId;
    /**
     * Receives every button tap; getView picks msg.what from the bike's state at the moment the
     * row is bound.
     */
    private final Handler handler;

    public BycleAdapter(ArrayList<BycleInfo> bycles, Context context, String appId, Handler handler) {
        this.bycles = bycles;
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return bycles.size();
    }

    @Override
    public Object getItem(int position) {
        return bycles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the texts, the state label and the click listener are all set
        // again below for the current bike.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bycle, parent, false);
        }
        final BycleInfo bycle = bycles.get(position);
        ((TextView) convertView.findViewById(R.id.bycle_name)).setText(bycle.getCarName() + "  " + bycle.getCarNumber());
        ((TextView) convertView.findViewById(R.id.bycle_info)).setText(bycle.getBrand() + " " + bycle.getCarColor()
                + "  车主：" + bycle.getOwnerName() + "  电量：" + bycle.getElectricity());
        ((TextView) convertView.findViewById(R.id.bycle_location)).setText(bycle.getLastLocation() + "  " + bycle.getLastTime());
        ImageView photo = (ImageView) convertView.findViewById(R.id.bycle_photo);
        // A null or empty photo path skips the Glide load entirely.
        if (!TextUtils.isEmpty(bycle.getCarPhoto())) {
            Glide.with(context).load(bycle.getCarPhoto()).into(photo);
        }
        TextView stateText = (TextView) convertView.findViewById(R.id.bycle_state);
        TextView operate = (TextView) convertView.findViewById(R.id.bycle_operate);
        // It is final so the anonymous listener can capture it; it is fixed once per bind, not
        // read again at click time.
        final int what;
        // Putting the constant first means a null state throws nothing and falls through; null or
        // any value other than "0" and "1" (for example "2") ends in the alarm branch and code
        // 2002.
        if ("0".equals(bycle.getState())) {
            stateText.setText("未设防");
            operate.setText("设防");
            what = 2000;
        } else if ("1".equals(bycle.getState())) {
            stateText.setText("已设防");
            operate.setText("撤防");
            what = 2001;
        } else {
            stateText.setText("报警中");
            operate.setText("取消报警");
            what = 2002;
        }
        // Each bind sets a new listener in place of the one from the recycled row, so a tap always
        // reports the bike and code of this binding.
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message that already targets this handler, with
                // what set to the code and obj set to the bike.
                Message msg = handler.obtainMessage(what, bycle);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
