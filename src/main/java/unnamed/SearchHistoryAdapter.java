/*
 * Lists the given search words as plain TextView rows, followed by one extra row that clears the
 * history. Two view types keep word rows and the clear row from being recycled into each other.
 * The clear row empties the shared list, clears and commits every key of the editor's preferences,
 * and refreshes the list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Past search words, newest list as given. Below them a 清除搜索历史 row empties the list and the
 * history preferences the editor belongs to.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> history;
    private final SharedPreferences.Editor editor;

    public SearchHistoryAdapter(Context context, List<String> history, SharedPreferences.Editor editor) {
        this.context = context;
        this.history = history;
        this.editor = editor;
    }

    @Override
    public int getCount() {
        // The clear row is only added when there are words, so an empty history shows nothing, and
        // three words give four rows.
        return history.isEmpty() ? 0 : history.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The clear row has no item behind it, hence null.
        return position < history.size() ? history.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a word row and type 1 is the clear row, matching the count of 2 in
        // getViewTypeCount.
        return position < history.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // 12 dp of padding, converted to pixels with the screen density.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(15);
        }
        if (position < history.size()) {
            row.setText(history.get(position));
            row.setTextColor(Color.DKGRAY);
            row.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            row.setText("清除搜索历史");
            row.setTextColor(Color.GRAY);
            row.setGravity(Gravity.CENTER);
            // The listener is attached only to clear-row views, and the separate view type keeps
            // those views off word rows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    history.clear();
                    // commit writes the cleared preferences at once, before the list is redrawn
                    // empty.
                    editor.clear().commit();
                    notifyDataSetChanged();
                }
            });
        }
        return row;
    }
}
