/*
 * Robolectric tests for small shared parts: the placeholder ad banner and its slide-away timing,
 * the fixed capacity and equality of SparseItemArray, slot reuse in RecyclingSparseBuffer and
 * ItemPositionPool, how ColumnGridLayoutManager scales its span count against the reference width,
 * and the date and package-name helpers. Time moves only when idle advances the paused main
 * looper. Banner timing is therefore checked by stepping the clock to either side of the point
 * where the banner goes.
 */
package com.evnoza.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Two distinct empty entries. Only their identity matters, to tell which one a slot holds.
     */
    private static final ItemEntry A = new ItemEntry() {
    };
    private static final ItemEntry B = new ItemEntry() {
    };

    /**
     * Runs every main-looper task that falls due within the next millis, moving the clock forward
     * by that amount.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void adSlotShowsThePlaceholderBannerThenSlidesItAway() {
        Gallery162430_Content activity = Robolectric.buildActivity(Gallery162430_Content.class).setup().get();
        ViewGroup adLayout = activity.findViewById(R.id.contentAdLayout);
        View banner = adLayout.getChildAt(0);
        assertEquals("Ad space", ((TextView) banner).getText().toString());

        // At 19.9 s the same banner is still the first child. The further 1.1 s brings the total
        // to 21 s, by which time the banner has been removed and the layout is empty.
        idle(19900);
        assertSame(banner, adLayout.getChildAt(0));
        idle(1100);
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void withAnimationsOffTheBannerStays() {
        // Setting the animator duration scale to zero turns animations off. The banner is then
        // still present at 21 s, so its removal waits on the slide animation running.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        Html100560 activity = Robolectric.buildActivity(Html100560.class).setup().get();
        idle(21000);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void sparseItemArrayKeepsItsCapacityAndSize() {
        // The capacity is 5, but size tracks the highest index set plus one. Setting index 3 makes
        // size 4, and indices 0 to 2 read as null.
        SparseItemArray array = new SparseItemArray(5);
        assertNull(array.getItem(0));
        array.setItem(3, A);
        assertEquals(4, array.size);
        assertNull(array.getItem(1));
        assertSame(A, array.getItem(3));

        // Index 5 equals the capacity and -1 is negative, so both writes are ignored. Clearing
        // index 3 back to null leaves size at 4 rather than shrinking it.
        array.setItem(5, B);
        array.setItem(-1, B);
        array.setItem(3, null);
        assertEquals(4, array.size);
        assertNull(array.getItem(5));
        assertEquals("com.evnoza.adventure.SparseItemArray{0:null, 1:null, 2:null, 3:null}", array.toString());

        // Equality and hash code follow size and contents. An array of the same capacity that set
        // and then cleared index 3 equals the first one, and a single non-null entry breaks that
        // equality.
        SparseItemArray same = new SparseItemArray(5);
        same.setItem(3, A);
        same.setItem(3, null);
        assertEquals(array, same);
        assertEquals(array.hashCode(), same.hashCode());
        same.setItem(0, B);
        assertNotEquals(array, same);
    }

    @Test
    public void poolReusesASlotForPositionsThatWrapAndRecyclesIt() {
        // Counts calls to recycleElement. A one-element array lets the anonymous subclass update
        // the count.
        final int[] recycled = {0};
        RecyclingSparseBuffer<SparseItemArray> buffer = new RecyclingSparseBuffer<SparseItemArray>() {
            @Override
            protected SparseItemArray[] newArray(int length) {
                return new SparseItemArray[length];
            }

            @Override
            protected SparseItemArray createElement() {
                return new SparseItemArray(3);
            }

            @Override
            protected void recycleElement(SparseItemArray element) {
                recycled[0]++;
            }
        };
        // Four slots for ten positions: 6 and 2 share slot 2.
        buffer.ensureCapacity(4, 10);
        // The first get creates the element for slot 6 mod 4 = 2. Getting the same position again
        // returns that element without recycling anything.
        SparseItemArray six = buffer.get(6);
        assertSame(six, buffer.get(6));
        assertEquals(0, recycled[0]);
        // Position 2 maps to the same slot but is a different position. The element is recycled
        // once and handed back, still the same object.
        assertSame(six, buffer.get(2));
        assertEquals(1, recycled[0]);

        // After ensureCapacity(8, 4), repeated gets of position 3 return one element, and an item
        // set on it is still there on the next get. Position 1 gets a different object.
        ItemPositionPool pool = new ItemPositionPool(4);
        pool.ensureCapacity(8, 4);
        assertSame(pool.get(3), pool.get(3));
        pool.get(3).setItem(2, A);
        assertSame(A, pool.get(3).getItem(2));
        assertNotEquals(System.identityHashCode(pool.get(1)), System.identityHashCode(pool.get(3)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void gridSpanCountFollowsTheReferenceWidth() {
        // Under these qualifiers the reference width is 1080 px, which is 360 dp at 3 px per dp.
        Youtube174947 activity = Robolectric.buildActivity(Youtube174947.class).setup().get();
        assertEquals(1080, DisplayUtils.getReferenceWidth(activity));
        RecyclerView view = new RecyclerView(activity);
        ColumnGridLayoutManager layout = new ColumnGridLayoutManager(activity, 3);
        // Setting the field directly lets computeSpanCount read the view's width without attaching
        // the manager.
        layout.recyclerViewRef = new WeakReference<>(view);
        // Before layout the desired count stands.
        assertEquals(3, layout.computeSpanCount(3));

        // A width of 1440 px is wider than the 1080 px reference, and the requested 3 columns grow
        // to 4.
        view.layout(0, 0, 1440, 100);
        assertEquals(4, layout.computeSpanCount(3));
        // Each attach starts again from the requested count.
        layout.onAttachedToWindow(view);
        // Attaching twice still gives 4, not 5, because each attach recomputes from the requested
        // 3.
        layout.onAttachedToWindow(view);
        assertEquals(4, layout.getSpanCount());

        // This RecyclerView's context is the application rather than the activity. At the same
        // 1440 px width the count stays at the requested 3.
        ColumnGridLayoutManager plain = new ColumnGridLayoutManager(activity, 3);
        RecyclerView elsewhere = new RecyclerView(RuntimeEnvironment.getApplication());
        elsewhere.layout(0, 0, 1440, 100);
        plain.recyclerViewRef = new WeakReference<>(elsewhere);
        assertEquals(3, plain.computeSpanCount(3));
    }

    @Test
    public void datesRoundTripAndExtractPackageNameReadsTheId() {
        // The current date is formatted and then parsed with the yyyy-MM-dd HH:mm:ss pattern in
        // the US locale, and formatting the parsed value gives back the same text. Text that does
        // not fit the pattern parses to null.
        String now = DateUtils.getCurrentDate();
        assertEquals(now, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(DateUtils.parseDate(now)));
        assertNull(DateUtils.parseDate("yesterday"));

        // extractPackageName returns the value of the id parameter up to any following &, and
        // empty text when there is no id.
        assertEquals("com.evnoza.adventure", FeatureFlags.extractPackageName("details?id=com.evnoza.adventure"));
        assertEquals("com.example", FeatureFlags.extractPackageName("details?id=com.example&hl=en"));
        assertEquals("", FeatureFlags.extractPackageName("search?q=trail"));
        // Neither alternate store flag is set in tests.
        assertFalse(FeatureFlags.isAmazonStore() || FeatureFlags.isAlternateStore());
    }
}
