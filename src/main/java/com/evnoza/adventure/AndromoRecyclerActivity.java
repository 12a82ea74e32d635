package com.evnoza.adventure;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose content is the RecyclerView "recycler". Subclasses give the adapter and the
 * layout settings.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    /** 1 lays the items out in a grid of getLayoutColumns() columns; 0 in rows. */
    protected abstract int getLayoutStyle();

    protected abstract int getLayoutColumns();

    /** Whether the grid adapts its column count to the screen width. */
    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMinSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMinSpans();

    /** 1 spaces the items getDecorationSize() dp apart. */
    protected abstract int getDecorationType();

    protected abstract float getDecorationSize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (getLayoutStyle() == 1) {
            recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, getLayoutColumns()));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        if (getDecorationType() == 1) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(this, getDecorationSize()));
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hands the loader's cursor, or null when it is reset, to the feed adapter.
     */
    public void swapCursor(Cursor cursor) {
        ((YouTubeFeedAdapter) adapter).swapCursor(cursor);
    }
}
