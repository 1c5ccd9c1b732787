/*
 * Base RecyclerView adapter that inflates the same layout for every row and holds the row data in
 * a list. The RecyclerView calls getItemCount, onCreateViewHolder and onBindViewHolder, and
 * binding hands each row's item and position to the subclass's convert. setItems swaps the whole
 * list and redraws.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One item layout for every row; subclasses bind a row's data in {@link #convert}.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    /**
     * The list starts empty rather than null, so getItemCount works before any setItems call.
     */
    protected List<T> mDatas = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T data, int position);

    /**
     * Replaces every row.
     */
    public void setItems(List<T> items) {
        // The given list itself is kept, not a copy, and it must not be null, or getItemCount
        // throws.
        mDatas = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // gives the layout's params their proper type.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
