package com.evnoza.adventure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsTheScreensAndOpensTheGallery() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list);

        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Adventure Videos", list.getAdapter().getItem(0));
        assertEquals("Rate this App", list.getAdapter().getItem(5));

        list.performItemClick(null, 4, 4);
        assertEquals(Gallery162430.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
