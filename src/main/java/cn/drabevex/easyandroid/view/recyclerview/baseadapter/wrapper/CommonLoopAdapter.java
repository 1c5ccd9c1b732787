package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * A CommonAdapter that repeats its items without end: adapter position p shows item p % size, and
 * convert gets that item index.
 */
public abstract class CommonLoopAdapter<T> extends CommonAdapter<T> {

    public CommonLoopAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // E.g. 3 items: position 7 shows item 7 % 3 = 1. The count is 0 when empty, so the modulo
        // never divides by zero.
        int index = position % mDatas.size();
        convert(holder, mDatas.get(index), index);
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE positions make the list practically endless in both counts. An empty
        // list shows nothing.
        return mDatas.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
