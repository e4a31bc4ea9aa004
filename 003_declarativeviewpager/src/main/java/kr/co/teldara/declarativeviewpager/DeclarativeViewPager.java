/*
 * A ViewPager whose public positions are real item indexes, while the underlying pager uses fake
 * positions that, in circular mode, add one padding page at each end. Finishing the builder from
 * build installs the adapter and a translating page-change listener, replacing any from an earlier
 * build. When scrolling stops on a padding page, the pager jumps to the real page it shows.
 * showNext and showPrev read the shared scrolling flag and must be called only after build, since
 * the adapter and flag are set there.
 */
package kr.co.teldara.declarativeviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.teldara.declarativeviewpager.function.DVPConsumer;

public class DeclarativeViewPager extends ViewPager {
    private DVPAdapter adapter;
    /**
     * A new flag is created on each build; it is true while the pager drags or settles and becomes
     * false once it is idle on a real page.
     */
    AtomicBoolean scrolling;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public DeclarativeViewPager(Context context) { super(context); }

    public DeclarativeViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The adapter can only arrive through build, which calls super.setAdapter itself.
     */
    @Deprecated @Override
    public void setAdapter(PagerAdapter ignored) { }

    @Override
    public DVPAdapter getAdapter() { return this.adapter; }

    /**
     * Client listeners are given through the builder's when callbacks instead.
     */
    @Deprecated @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener ignored) { }

    @Override
    public int getCurrentItem() {
        // Before build this returns the raw pager index.
        if (adapter != null) {
            return adapter.fakePosToReal(getCurrentFakePos());
        } else {
            return getCurrentFakePos();
        }
    }

    @Override
    public void setCurrentItem(int item) { setCurrentItem(item, false); }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter != null) {
            // realPosToFake clamps out-of-range items: circular with 3 items, item 5 maps to fake
            // 4, a padding page; non-circular clamps to 0..itemCount-1.
            super.setCurrentItem(adapter.realPosToFake(item), smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public void build(@NonNull DVPConsumer<DVPBuilder> builder) {
        // The lambda runs only when the caller invokes build on the optional stage; otherwise
        // nothing is installed.
        builder.accept(DVPBuilder.Constructor.create(
                (adapter, listeners) -> {
                    this.adapter = adapter;
                    this.scrolling = new AtomicBoolean(false);

                    // Set an adapter on current ViewPager
                    super.setAdapter(adapter);

                    // Show the first item (not blank one)
                    super.setCurrentItem(adapter.realPosToFake(0));

                    // Add custom page change listener, in place of the one an earlier build added
                    super.removeOnPageChangeListener(pageChangeListener);
                    // Keeping the listener in the field lets a later build remove it.
                    super.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                        // Starts at -1 so the first selection of any item is reported.
                        private int prevRealPos = -1;

                        @Override
                        public void onPageSelected(int position) {
                            int realPos = adapter.fakePosToReal(position);

                            // Circular with 3 items: swiping from fake 3 to fake 4 reports item 0,
                            // and when the idle jump lands on fake 1, item 0 is not reported
                            // again.
                            if (realPos != prevRealPos) {
                                prevRealPos = realPos;

                                listeners.getPageSeletedListener(listener -> listener.onPageSelected(realPos));
                            }
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            listeners.getPageScrolledListener(listener ->
                                    listener.onPageScrolled(adapter.fakePosToReal(position), positionOffset, positionOffsetPixels));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            switch (state) {
                                case ViewPager.SCROLL_STATE_IDLE:
                                    // Circular with 3 items: idle at fake 4 gives item 0, whose
                                    // fake is 1, so it jumps; fake 0 gives item 2 and jumps to
                                    // fake 3. In non-circular mode both mappings agree, so it
                                    // never jumps.
                                    int fakePos = getCurrentFakePos();
                                    int realPos = adapter.fakePosToReal(fakePos);

                                    // Resting on a padding page: jump to the real page it stands for
                                    if (fakePos != adapter.realPosToFake(realPos)) {
                                        // Posting defers the jump until after this callback
                                        // returns; scrolling stays true until then, so showNext
                                        // and showPrev are ignored in between.
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                                // Passes a real position, so the overridden
                                                // setCurrentItem converts it back to a fake one.
                                                DeclarativeViewPager.this.setCurrentItem(realPos, false);
                                                DeclarativeViewPager.this.scrolling.set(false);
                                            }
                                        );
                                    } else {
                                        scrolling.set(false);
                                    }
                                    break;
                                default:
                                    scrolling.set(true);
                                    break;
                            }
                            // The client sees the raw state, even while a jump is still pending.
                            listeners.getPageScrollStateChangedListener(listener -> listener.onPageScrollStateChanged(state));
                        }
                    });
                }
        ));
    }

    /**
     * At the last of 3 circular items, item 3 maps to the padding fake 4 and the idle handler then
     * jumps to fake 1; non-circular clamps and stays put. Calling super.setCurrentItem skips the
     * override's forced smoothScroll of false.
     */
    public void showNext() {
        if (!scrolling.get()) {
            super.setCurrentItem(adapter.realPosToFake(adapter.fakePosToReal(getCurrentFakePos()) + 1));
        }
    }

    /**
     * At item 0 in circular mode, -1 maps to fake 0, which the idle handler then turns into item
     * 2.
     */
    public void showPrev() {
        if (!scrolling.get()) {
            super.setCurrentItem(adapter.realPosToFake(adapter.fakePosToReal(getCurrentFakePos()) - 1));
        }
    }

    /**
     * getCurrentItem is overridden to return real positions, so the raw pager index comes from
     * super.
     */
    final int getCurrentFakePos() {
        return super.getCurrentItem();
    }
}
