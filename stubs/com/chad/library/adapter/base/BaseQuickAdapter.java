// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): RecyclerView adapter with header, footer, empty view, load-more and expand-all, written from the app's calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111, LOADING_VIEW = 0x00000222, FOOTER_VIEW = 0x00000333, EMPTY_VIEW = 0x00000555;
    private static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;

    public interface OnItemClickListener { void onItemClick(BaseQuickAdapter adapter, View view, int position); }

    public interface OnItemChildClickListener { void onItemChildClick(BaseQuickAdapter adapter, View view, int position); }

    public interface RequestLoadMoreListener { void onLoadMoreRequested(); }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mIsUseEmpty = true, mHeadAndEmptyEnable;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable, mLoading;
    private int mLoadStatus = STATUS_DEFAULT;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) { this(0, data); }

    protected abstract void convert(K helper, T item);

    @NonNull
    public List<T> getData() { return mData; }

    @Nullable
    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }

    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) { mLoadMoreEnable = true; mLoading = false; mLoadStatus = STATUS_DEFAULT; }
        notifyDataSetChanged();
    }

    public void addData(int position, @NonNull T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
        sizeChanged(1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        sizeChanged(newData.size());
    }

    private void sizeChanged(int size) { if (mData.size() == size) notifyDataSetChanged(); }

    public void setOnItemClickListener(OnItemClickListener l) { mOnItemClickListener = l; }

    public void setOnItemChildClickListener(OnItemChildClickListener l) { mOnItemChildClickListener = l; }

    public OnItemChildClickListener getOnItemChildClickListener() { return mOnItemChildClickListener; }

    public int addHeaderView(View header) { return addHeaderView(header, -1); }

    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) mHeaderLayout = newBox(header.getContext());
        int count = mHeaderLayout.getChildCount();
        if (index < 0 || index > count) index = count;
        mHeaderLayout.addView(header, index);
        if (mHeaderLayout.getChildCount() == 1 && (getEmptyViewCount() == 0 || mHeadAndEmptyEnable)) notifyItemInserted(0);
        return index;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = newBox(footer.getContext());
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) notifyFooter(true);
        return mFooterLayout.getChildCount() - 1;
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        mFooterLayout.removeAllViews();
        notifyFooter(false);
    }

    private void notifyFooter(boolean inserted) {
        if (getEmptyViewCount() == 1) return;
        int pos = getHeaderLayoutCount() + mData.size();
        if (inserted) notifyItemInserted(pos); else notifyItemRemoved(pos);
    }

    private LinearLayout newBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    public int getHeaderLayoutCount() { return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1; }

    public int getFooterLayoutCount() { return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1; }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        mIsUseEmpty = true;
        notifyDataSetChanged();
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) { mHeadAndEmptyEnable = isHeadAndEmpty; }

    public int getEmptyViewCount() {
        return mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mIsUseEmpty || mData.size() != 0 ? 0 : 1;
    }

    @Nullable
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) return null;
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.getView(viewId);
    }

    // load more
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true; mLoading = false;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    public int getLoadMoreViewCount() {
        return mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.size() == 0 ? 0 : 1;
    }

    private int getLoadMoreViewPosition() { return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount(); }

    public void setEnableLoadMore(boolean enable) {
        int old = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int now = getLoadMoreViewCount();
        if (old == 1 && now == 0) notifyItemRemoved(getLoadMoreViewPosition());
        else if (old == 0 && now == 1) { mLoadStatus = STATUS_DEFAULT; notifyItemInserted(getLoadMoreViewPosition()); }
    }

    public void disableLoadMoreIfNotFullPage() {
        setEnableLoadMore(false);
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        final LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.postDelayed(() -> {
            if (llm.findLastCompletelyVisibleItemPosition() + 1 != getItemCount()) setEnableLoadMore(true);
        }, 50);
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false; mLoadStatus = STATUS_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false; mLoadStatus = STATUS_END;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false; mLoadStatus = STATUS_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1 || mLoadStatus != STATUS_DEFAULT) return;
        mLoadStatus = STATUS_LOADING;
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) mRecyclerView.post(() -> mRequestLoadMoreListener.onLoadMoreRequested());
            else mRequestLoadMoreListener.onLoadMoreRequested();
        }
    }

    // expandable items
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) expand(i);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) return 0;
        IExpandable<T> expandable = (IExpandable<T>) item;
        List<T> subs = expandable.getSubItems();
        int count = 0;
        if (!expandable.isExpanded() && subs != null && !subs.isEmpty()) {
            mData.addAll(position + 1, subs);
            count = subs.size();
            for (int i = subs.size() - 1; i >= 0; i--) count += expand(position + 1 + i);
        }
        expandable.setExpanded(true);
        return count;
    }

    // RecyclerView.Adapter
    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0;
            return position == 0 && header ? HEADER_VIEW : EMPTY_VIEW;
        }
        int p = position - getHeaderLayoutCount();
        if (p < 0) return HEADER_VIEW;
        if (p < mData.size()) return getDefItemViewType(p);
        return p - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) { return 0; }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // No span-size lookup is set here, so under a GridLayoutManager the header, footer, empty
        // and load-more rows each take one cell, whereas the library makes those rows span the
        // full width.
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case HEADER_VIEW: return createBaseViewHolder(mHeaderLayout);
            case FOOTER_VIEW: return createBaseViewHolder(mFooterLayout);
            case EMPTY_VIEW: return createBaseViewHolder(mEmptyLayout);
            case LOADING_VIEW: {
                // Only the status text is shown here, in a plain TextView, whereas the library's
                // default load-more view is an inflated layout that also shows a progress spinner
                // while loading.
                TextView tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 24, 0, 24);
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                final K holder = createBaseViewHolder(tv);
                tv.setOnClickListener(v -> {
                    if (mLoadStatus == STATUS_FAIL) { mLoadStatus = STATUS_DEFAULT; notifyItemChanged(getLoadMoreViewPosition()); }
                });
                return holder;
            }
            default: {
                final K holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getLayoutPosition() - getHeaderLayoutCount();
                    if (mOnItemClickListener != null && pos >= 0) mOnItemClickListener.onItemClick(this, v, pos);
                });
                return holder;
            }
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) { return createBaseViewHolder(parent, mLayoutResId); }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // A plain BaseViewHolder is always built and cast to K here, whereas the library creates
        // the adapter's own holder subclass by reflection and falls back to BaseViewHolder only
        // when that fails.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW: case FOOTER_VIEW: case EMPTY_VIEW: break;
            case LOADING_VIEW:
                TextView tv = (TextView) holder.itemView;
                tv.setVisibility(mLoadStatus == STATUS_DEFAULT ? View.INVISIBLE : View.VISIBLE);
                tv.setText(mLoadStatus == STATUS_FAIL ? "加载失败，请点我重试" : mLoadStatus == STATUS_END ? "没有更多数据" : "正在加载中...");
                break;
            default: convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }
}
