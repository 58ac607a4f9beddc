/*
 * Rows are bound through the subclass's onBind, and then the click and focus listeners are
 * attached to itemView on every bind. Those listeners look up the row's current position and data
 * only when an event fires.
 */
package cn.lanbedor.ibst.Widget.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the rows' data, lets the subclass create and bind each
 * row (onCreate/onBind), and hands item clicks and focus changes of each row's view to the
 * listeners set on it, with the row's position and data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getmDatas returns this live list, so changes made through it skip the notify calls and must
     * be followed by one.
     */
    private final List<T> mDatas = new ArrayList<>();
    private OnItemClickListener<T> mListener;
    private OnFocusChangeListener<T> mFocusListener;

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener<T> focusListener) {
        mFocusListener = focusListener;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public void addDatas(List<T> datas) {
        mDatas.addAll(datas);
        // This redraws every row. append is used instead when only the new rows need to be
        // announced.
        notifyDataSetChanged();
    }

    /**
     * Adds rows after the current ones (the next page of a list).
     */
    public void append(List<T> datas) {
        int start = mDatas.size();
        mDatas.addAll(datas);
        // For example, with 10 rows, appending 5 gives notifyItemRangeInserted(10, 5), and an
        // empty list notifies a range of 0.
        notifyItemRangeInserted(start, datas.size());
    }

    /**
     * No screen gives these lists a header or footer row.
     */
    public boolean haveHeaderView() {
        return false;
    }

    public boolean isHeaderView(int position) {
        // This is always false unless haveHeaderView is overridden.
        return haveHeaderView() && position == 0;
    }

    public boolean isFooterView(int position) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onBind(holder, position);
        // These are set after onBind, so any click or focus listener the subclass puts on itemView
        // is replaced.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than kept from the bind, because rows
                // shift after inserts. NO_POSITION, meaning a row that has been removed or is
                // waiting for layout, is ignored.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(v, pos, mDatas.get(pos));
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int pos = holder.getAdapterPosition();
                if (mFocusListener != null && pos != RecyclerView.NO_POSITION) {
                    mFocusListener.onFocusChange(v, hasFocus, pos, mDatas.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

    public interface OnFocusChangeListener<T> {
        void onFocusChange(View view, boolean hasFocus, int position, T data);
    }
}
