package com.seldezo.androidstudiotemplate.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows hold several cells: the data are added one by one and fill the rows
 * cellResId.length at a time.
 */
public class EFCellAdapter<T> extends ArrayAdapter<EFCellAdapter.CellDatas<T>> {
    private final int mColumns;
    private final List<T> mDatas = new ArrayList<>();

    public EFCellAdapter(Context context, int resource, int[] cellResId) {
        super(context, resource);
        // cellResId must not be empty; zero columns make addData divide by zero.
        mColumns = cellResId.length;
    }

    public void addData(T data) {
        // With 3 columns the 4th data (size 3) starts a new row at column 0, and the 5th goes to
        // column 1 of that row.
        int column = mDatas.size() % mColumns;
        if (column == 0) {
            add(new CellDatas<T>(mColumns));
        }
        // The last row always has room here, because a new row is added whenever the column wraps
        // to 0.
        getItem(getCount() - 1).cells[column] = data;
        mDatas.add(data);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public int getDatasCount() {
        return mDatas.size();
    }

    /** Index of the data among all data added, not of its row. */
    public int indexOf(T data) {
        return mDatas.indexOf(data);
    }

    @Override
    public void clear() {
        // Both lists are cleared together so the column count restarts at 0.
        mDatas.clear();
        super.clear();
    }

    /** The data of one row, one per cell; the cells after the last data are null. */
    public static class CellDatas<T> {
        private final Object[] cells;

        CellDatas(int columns) {
            // An Object array, since a generic T[] cannot be created.
            cells = new Object[columns];
        }

        @SuppressWarnings("unchecked")
        public T getCellData(int column) {
            return (T) cells[column];
        }
    }
}
