/*
 * Adapts a list of scoreInfo entries to item_record rows, one row per entry in list order. Each
 * row shows the description, the balance after the change prefixed with 余额：, the date and the
 * signed amount.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmelia.bean.scoreInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/** Points history: what each change was for, the balance after it, its date and the points (+n / -n). */
public class ScoreListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<scoreInfo> scores;

    public ScoreListAdapter(Context context, ArrayList<scoreInfo> scores) {
        this.context = context;
        this.scores = scores;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never asked for a position.
        return scores == null ? 0 : scores.size();
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. All four texts are set on every call, so nothing
        // from an earlier entry is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        scoreInfo score = scores.get(position);
        ((TextView) convertView.findViewById(R.id.record_title)).setText(score.getAdddesc());
        ((TextView) convertView.findViewById(R.id.record_detail)).setText("余额：" + score.getEaccountnum());
        ((TextView) convertView.findViewById(R.id.record_time)).setText(score.getCdate());
        // An amount that is already negative is shown as given, and anything else gets a plus
        // sign. "5" shows as +5 and "-3" stays -3.
        String num = score.getAddnum();
        ((TextView) convertView.findViewById(R.id.record_amount)).setText(num.startsWith("-") ? num : "+" + num);
        return convertView;
    }
}
