package com.melsaria.powermanager;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.adapter.base.RvAdapter;
import com.melsaria.powermanager.adapter.base.RvHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RvAdapterTest {

    @Test
    public void rowsAreBoundFromTheListByPosition() {
        RvAdapter<String> adapter = new RvAdapter<String>(RuntimeEnvironment.getApplication(),
                Arrays.asList("a", "b", "c"), null) {
            @Override
            protected RvHolder getHolder(ViewGroup parent, int viewType) {
                return new RvHolder<String>(new TextView(mContext), viewType) {
                    @Override
                    public void bindHolder(String data, int position) {
                        ((TextView) mContentView).setText(position + data);
                    }
                };
            }
        };
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rv.setAdapter(adapter);
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.addView(rv, new FrameLayout.LayoutParams(400, 800));
        root.measure(400, 800);
        root.layout(0, 0, 400, 800);
        assertEquals(3, rv.getChildCount());
        assertEquals("1b", ((TextView) rv.getChildAt(1)).getText().toString());
    }
}
