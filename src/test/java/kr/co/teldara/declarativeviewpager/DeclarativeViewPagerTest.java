/*
 * Robolectric tests that build a DeclarativeViewPager, drive it with touches and page calls, and
 * check which number sits on which page. The pages instantiater creates every page and records its
 * number in shown and its position in instantiated. The infinite-mode tests also pass shown::put
 * to whenPagePositionChanged, so renumbered pages stay current. Each test follows the same order:
 * build, then show so the pager is laid out at the activity's size, then act, then idle or settle
 * before asserting.
 */
package kr.co.teldara.declarativeviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.teldara.declarativeviewpager.function.DVPInstantiater;

@RunWith(RobolectricTestRunner.class)
public class DeclarativeViewPagerTest {
    private Activity activity;
    private DeclarativeViewPager pager;
    /** The number each page shows: its real position, or in infinite mode its infinite position. */
    private final Map<View, Integer> shown = new HashMap<>();
    /**
     * Every position handed to the instantiater, in call order and with repeats kept, so tests
     * check it with containsAll rather than as an exact list.
     */
    private final List<Integer> instantiated = new ArrayList<>();
    /**
     * Each page is a plain View added to the container; the same View is returned, so the pager's
     * children are the keys at() looks up in shown.
     */
    private final DVPInstantiater<View> pages = (container, position) -> {
        View page = new View(container.getContext());
        container.addView(page);
        shown.put(page, position);
        instantiated.add(position);
        return page;
    };

    @Before
    public void setUp() {
        // setup() brings the activity to the resumed state, so the pager gets a real width and
        // height once show() sets it as content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new DeclarativeViewPager(activity);
    }

    private void show() {
        activity.setContentView(pager);
        idle();
    }

    /**
     * Runs the tasks already queued on the main looper without moving the clock forward, which is
     * enough for jumps made without a smooth scroll.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a smooth scroll to its end, as drawing does on a device. */
    private void settle() {
        // A hundred 16 ms frames move the clock 1.6 seconds forward; each computeScroll call
        // advances the scroller to the new time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        idle();
    }

    /** The number on the page in view. */
    private int current() {
        return at(0);
    }

    /** The number on the page offset pages away from the one in view. */
    private int at(int offset) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is at an offset when its left edge equals scrollX plus that many widths; with
            // width 480 and scrollX 960, offset -1 matches a child whose left is 480.
            if (page.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return shown.get(page);
            }
        }
        // Raised when no child sits exactly there, for example one page left of item 0 in normal
        // mode.
        throw new AssertionError("no page at " + offset);
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        // All events share one down time; ten moves 10 ms apart make a 100 ms drag, so the pager
        // sees a velocity as well as a distance.
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Move i is i tenths of the way along the line; from x 48 to x 432, move 5 lands at
            // 240.
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    @Test
    public void normalModeShowsInstantiatedPagesFromItemZero() {
        pager.build(b -> b.setItemCount(3).setInstantiater(pages).build());
        show();

        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, current());
        assertEquals(1, at(1));
        // containsAll, because offscreen pages may be created in any order or more than once.
        assertTrue(instantiated.containsAll(Arrays.asList(0, 1)));
    }

    @Test
    public void pageCallbacksHearRealPositionsOnce() {
        List<Integer> selected = new ArrayList<>();
        List<Integer> scrolled = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        // A one-element array so the anonymous listener can count the raw onPageScrolled calls it
        // receives.
        int[] raw = {0};
        pager.build(b -> b.setItemCount(3).setInstantiater(pages).setCircular()
                .whenPageSelected(selected::add)
                .whenPageScrolled((position, offset, pixels) -> scrolled.add(position))
                .whenPageScrollStateChanged(states::add)
                .build());
        // A listener set directly on the pager; scrolled has the same size as raw at the end, so
        // each raw scroll reaches whenPageScrolled exactly once, as a position from 0 to 2.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                raw[0]++;
            }
        });
        show();

        // In circular mode, showPrev from item 0 wraps to item 2.
        pager.showPrev();
        settle();

        assertEquals(2, pager.getCurrentItem());
        assertEquals(Collections.singletonList(2), selected);
        assertEquals(raw[0], scrolled.size());
        assertTrue(scrolled.stream().allMatch(position -> position >= 0 && position <= 2));
        // The first state is settling, not dragging, because the move comes from a call rather
        // than a touch.
        assertEquals(ViewPager.SCROLL_STATE_SETTLING, (int) states.get(0));
        assertEquals(ViewPager.SCROLL_STATE_IDLE, (int) states.get(states.size() - 1));

        // A second build replaces the first one's callbacks.
        pager.build(b -> b.setItemCount(3).setInstantiater(pages).whenPageSelected(selected::add).build());
        idle();
        selected.clear();
        pager.showNext();
        settle();
        // Only the second build's callback is expected to report item 1; if the first build's
        // callback were still attached, selected would hold 1 twice.
        assertEquals(Collections.singletonList(1), selected);
    }

    @Test
    public void circularModeWrapsPastBothEnds() {
        pager.build(b -> b.setItemCount(3).setInstantiater(pages).setCircular().build());
        show();

        // A rightward drag from 10% to 90% of the width goes back one page, so in circular mode
        // item 0 wraps to 2.
        swipe(pager.getWidth() * 0.1F, 100, pager.getWidth() * 0.9F, 100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, current());

        pager.showNext();
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, current());
        assertEquals(2, at(-1));

        // A jump without a smooth scroll, so idle() is enough to finish it.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, current());
    }

    @Test
    public void verticalSwipeChangesPage() {
        pager.build(b -> b.setItemCount(3).setInstantiater(pages).setVertical().build());
        show();
        float x = pager.getWidth() / 2F;

        // An upward drag from 80% to 10% of the height moves a vertical pager to item 1; the
        // horizontal drag that follows is expected to leave it there.
        swipe(x, pager.getHeight() * 0.8F, x, pager.getHeight() * 0.1F);
        assertEquals(1, pager.getCurrentItem());

        swipe(pager.getWidth() * 0.9F, 100, pager.getWidth() * 0.1F, 100);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void droppedPagesAreReportedWithRealPositions() {
        Map<Object, Integer> destroyed = new HashMap<>();
        pager.build(b -> b.setItemCount(5).setInstantiater(pages).setCircular().whenItemDestroyed(destroyed::put).build());
        show();
        // Copy of the pages built around item 0 with five circular items; the test expects three
        // of them.
        Map<View, Integer> before = new HashMap<>(shown);

        pager.setCurrentItem(3);
        idle();

        assertEquals(3, before.size());
        // Jumping to item 3 is expected to drop every earlier page and report each one with the
        // real position it showed.
        assertEquals(before, destroyed);
    }

    @Test
    public void infiniteModeRenumbersPagesOnMoves() {
        pager.build(b -> b.setInfiniteMode().setInstantiater(pages).whenPagePositionChanged(shown::put).build());
        show();
        // At start the pages are numbered -1, 0 and 1 around infinite position 0.
        assertTrue(instantiated.containsAll(Arrays.asList(-1, 0, 1)));
        assertEquals(0, current());

        pager.showNext();
        settle();
        pager.showNext();
        settle();
        assertEquals(2, current());
        assertEquals(1, at(-1));
        assertEquals(3, at(1));

        // Four steps back from 2 land on -2, with -3 and -1 on either side.
        for (int i = 0; i < 4; i++) {
            pager.showPrev();
            settle();
        }
        assertEquals(-2, current());
        assertEquals(-3, at(-1));
        assertEquals(-1, at(1));
    }

    @Test
    public void infiniteControlsJumpRedrawAndReset() {
        pager.build(b -> b.setInfiniteMode().setInstantiater(pages).whenPagePositionChanged(shown::put).build());
        show();

        pager.setCurrentInfiniteItem(-10);
        settle();
        assertEquals(-10, current());
        assertEquals(-11, at(-1));
        assertEquals(-9, at(1));

        // Every number is set to 0, so the assertions that follow pass only if redrawInfiniteItems
        // reports the positions again through whenPagePositionChanged, with no scroll in between.
        shown.replaceAll((page, number) -> 0);
        pager.redrawInfiniteItems();
        assertEquals(-10, current());
        assertEquals(-9, at(1));

        // Reset brings numbering back to 0 around the page in view, and the next showNext
        // continues from there.
        pager.resetInfiniteItems();
        settle();
        assertEquals(0, current());
        assertEquals(-1, at(-1));
        assertEquals(1, at(1));
        pager.showNext();
        settle();
        assertEquals(1, current());
        assertEquals(2, at(1));
    }

    @Test
    public void showNextAndPrevStepOnceAndHoldAtEnds() {
        pager.build(b -> b.setItemCount(3).setInstantiater(pages).build());
        show();

        // In normal mode, showPrev at item 0 stays at 0.
        pager.showPrev();
        settle();
        assertEquals(0, pager.getCurrentItem());

        // Two calls before one settle move a single step, from 0 to 1.
        pager.showNext();
        pager.showNext();
        settle();
        assertEquals(1, pager.getCurrentItem());

        pager.showNext();
        settle();
        pager.showNext();
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, current());
    }

    @Test
    public void offscreenPageLimitKeepsTwoMorePages() {
        pager.build(b -> b.setItemCount(10).setInstantiater(pages).build());
        pager.setOffscreenPageLimit(1);
        show();

        pager.setCurrentItem(5);
        idle();

        // Although the test asked for a limit of 1, it expects 3, and 7 children: item 5 plus
        // three pages on each side.
        assertEquals(3, pager.getOffscreenPageLimit());
        assertEquals(7, pager.getChildCount());
    }

    @Test
    public void adapterAnswersAsBuiltAndOutsideChangesAreIgnored() {
        pager.build(b -> b.setItemCount(5).setInstantiater(pages).setCircular().setVertical().build());
        DVPAdapter adapter = pager.getAdapter();
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.isCircular());
        assertTrue(adapter.isVertical());

        int[] heard = {0};
        // An adapter and a listener set from outside the builder; afterwards the built adapter is
        // still in place and the outside listener hears no selection.
        pager.setAdapter(new DVPAdapter(2, pages, new DVPListeners(null, null, null, null, null), false, false, false));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                heard[0]++;
            }
        });
        show();
        pager.setCurrentItem(3);
        idle();

        assertSame(adapter, pager.getAdapter());
        // The jump to item 3 still succeeds, because the built adapter has 5 items.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(0, heard[0]);

        // A build without setCircular or setVertical turns both flags off again.
        pager.build(b -> b.setItemCount(4).setInstantiater(pages).build());
        assertEquals(4, pager.getAdapter().getItemCount());
        assertFalse(pager.getAdapter().isCircular());
        assertFalse(pager.getAdapter().isVertical());
    }
}
