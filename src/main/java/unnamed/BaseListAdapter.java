/*
 * Adapts a List to a BaseAdapter: the list's size and elements back the count and items, each
 * position doubles as its item ID, and getView gets a recycled or new CommonViewHolder for the
 * single layoutId, hands it with the item to the subclass's bindView, then returns the holder's
 * root view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected final int layoutId;
    /**
     * Holds the caller's list by reference, so later changes to that list show after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        CommonViewHolder viewHolder = obtainViewHolder(i, view, parent);
        bindView(viewHolder, getItem(i));
        return viewHolder.getConvertView();
    }

    public abstract void bindView(CommonViewHolder viewHolder, T obj);

    private CommonViewHolder obtainViewHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.get(context, convertView, parent, layoutId, position);
    }
}
