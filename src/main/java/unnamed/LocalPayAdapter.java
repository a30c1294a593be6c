/*
 * Fills each item_record row from one LocalPayInfo: shop name, a detail line built from the order
 * number and remark, the change date and the amount. A null list gives no rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmelia.bean.LocalPayInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/** Local pay account log: merchant, order number and remark, date, and the amount. */
public class LocalPayAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<LocalPayInfo> infos;

    public LocalPayAdapter(Context context, ArrayList<LocalPayInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused. Every field is set on each call, so a reused row
        // keeps nothing from its earlier item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        LocalPayInfo info = infos.get(position);
        ((TextView) convertView.findViewById(R.id.record_title)).setText(info.getShopName());
        // Order "A1" with remark "x" gives "单号：A1  备注：x". A remark alone gives "备注：x", and both
        // empty give "".
        String detail = TextUtils.isEmpty(info.getPayNum()) ? "" : "单号：" + info.getPayNum();
        if (!TextUtils.isEmpty(info.getRemark())) {
            // The two-space separator is added only when the order number part is already there.
            detail += (detail.length() > 0 ? "  " : "") + "备注：" + info.getRemark();
        }
        ((TextView) convertView.findViewById(R.id.record_detail)).setText(detail);
        ((TextView) convertView.findViewById(R.id.record_time)).setText(info.getChangeDate());
        ((TextView) convertView.findViewById(R.id.record_amount)).setText(info.getUserMoney());
        return convertView;
    }
}
