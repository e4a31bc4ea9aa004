/*
 * A ViewPager that can page horizontally or vertically and, through its DVPAdapter, converts
 * between the real item positions callers use and the fake positions the base pager works with.
 * build installs the adapter and listeners and attaches one page-change listener. That listener
 * turns fake positions into real ones, forwards events to DVPListeners, and jumps back to the
 * matching fake page once scrolling stops. In vertical mode, touch coordinates are swapped before
 * the base class sees them, and a page transformer turns horizontal movement into vertical
 * movement. In infinite mode, three views are recycled: infinitePos counts the logical item,
 * (infinitePos + 1) mod 3 picks its view, and views are told their new logical position as pages
 * change. showNext and showPrev read scrolling, which build creates, so build must run first.
 */
package kr.co.teldara.declarativeviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.teldara.declarativeviewpager.function.DVPConsumer;

public class DeclarativeViewPager extends ViewPager {
    private static final String TAG = DeclarativeViewPager.class.getSimpleName();

    private DVPAdapter adapter;
    private DVPListeners listeners;

    /**
     * True while the pager is dragging or settling. It is cleared on idle only after any jump-back
     * has run, and showNext/showPrev do nothing while it is set.
     */
    AtomicBoolean scrolling;
    /**
     * Real position last reported to page-selected listeners. It is 1 in infinite mode, set
     * together with fake page 2 in build and resetInfiniteItems, and -1 otherwise.
     */
    int prevRealPos;
    /**
     * Logical item index in infinite mode, unbounded in both directions. It steps by one for each
     * selected page, and infinitePosToRealPos maps it to one of the three views.
     */
    int infinitePos;
    /**
     * Value infinitePos had before its last step; onPageScrolled re-sends it to its view once a
     * scroll settles.
     */
    int prevInfinitePos;

    /**
     * Last coordinates of the tracked pointer; each move measures its slope from here.
     */
    private float lastMotionX;
    private float lastMotionY;
    /**
     * -1 means no pointer is being tracked.
     */
    private int pointerId;

    /**
     * Once true, every later intercept call in the gesture claims the touch.
     */
    private boolean shouldInterceptTouch;
    /**
     * Kept so that a later build can remove the listener an earlier build added.
     */
    private OnPageChangeListener pageChangeListener;

    public DeclarativeViewPager(Context context) {
        super(context);
        resetTouch();
    }

    public DeclarativeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetTouch();
    }

    private void resetTouch() {
        lastMotionX = 0;
        lastMotionY = 0;
        pointerId = -1;

        shouldInterceptTouch = false;
    }

    /**
     * PagerAdapter 대신 {@link #build}를 사용하세요.
     */
    @Override
    @Deprecated
    public void setAdapter(PagerAdapter adapter) {}

    /**
     * Narrowed to DVPAdapter; null until build has run.
     */
    @Override
    public DVPAdapter getAdapter() {
        return adapter;
    }

    @Override
    @Deprecated
    public void addOnPageChangeListener(OnPageChangeListener listener) {}

    /**
     * Fake position을 고려해 2개를 더 담아 놓습니다.
     */
    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit + 2);
    }

    @Override
    public int getCurrentItem() {
        if (adapter != null) {
            // Reports the real position; before build, the base pager's raw index is returned.
            return adapter.fakePosToReal(getCurrentFakePos());
        }
        return getCurrentFakePos();
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps without animation.
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter != null) {
            super.setCurrentItem(adapter.realPosToFake(item), smoothScroll);
        }
        else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 이동 방향의 기울기 (|dy| / |dx|), 측정되지 않았으면 -1
        float tan = -1F;
        // tan is only measured on a move of the tracked pointer; every other action leaves it at
        // -1, so those actions never switch interception on.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                shouldInterceptTouch = false;
                lastMotionX = event.getX();
                lastMotionY = event.getY();
                pointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!shouldInterceptTouch) {
                    // Only motion of the pointer recorded on ACTION_DOWN is measured.
                    final int pointerIndex = MotionEventCompat.getActionIndex(event);
                    final int id = event.getPointerId(pointerIndex);
                    if (id == pointerId) {
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);

                        final float xDiff = Math.abs(x - lastMotionX);
                        final float yDiff = Math.abs(y - lastMotionY);

                        // Example: dx 10, dy 30 gives 3, a vertical move. dx 0 with dy > 0 gives
                        // Infinity, which also counts as vertical. dx and dy both 0 give NaN,
                        // which fails both tests below, so nothing is decided.
                        tan = yDiff / xDiff;
                        // Updated on every move, so tan reflects only the latest step and not the
                        // total distance since the touch went down.
                        lastMotionX = x;
                        lastMotionY = y;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final int pointerIndex =
                        MotionEventCompat.getActionIndex(event);
                final int id = event.getPointerId(pointerIndex);
                // Only the tracked pointer lifting ends the gesture's state; other pointers going
                // up leave it in place.
                if (id == pointerId) {
                    resetTouch();
                }
                break;
        }
        // In vertical mode a mostly vertical move (tan > 1) takes the gesture, and in horizontal
        // mode a tan of 1 or less does. Once set, interception stays on until the tracked pointer
        // goes up or is cancelled, or the next gesture starts.
        if (adapter != null && adapter.isVertical()) {
            if (tan != -1F && tan > 1F) {
                shouldInterceptTouch = true;
            }

            if (shouldInterceptTouch) {
                // The base class still sees the swapped event so its drag tracking stays in step,
                // even though its answer is ignored.
                super.onInterceptTouchEvent(swapXY(event));

                // The event object goes on to other handlers after this call, so the coordinates
                // are swapped back.
                swapXY(event);

                return true;
            }

            boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
            swapXY(event);

            return intercepted;
        }

        if (tan != -1F && tan <= 1F) {
            shouldInterceptTouch = true;
        }

        if (shouldInterceptTouch) {
            // The base class is fed the event to keep its drag state current, but the gesture is
            // claimed regardless of its answer.
            super.onInterceptTouchEvent(event);
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final int pointerIndex =
                        MotionEventCompat.getActionIndex(event);
                final int id = event.getPointerId(pointerIndex);
                // Clears the tracked pointer before the base class handles the end of the gesture.
                if (id == pointerId) {
                    resetTouch();
                }
                break;
        }

        if (adapter != null) {
            if (adapter.isVertical()) {
                // In vertical mode the base class gets swapped coordinates, so vertical finger
                // movement drives its horizontal paging.
                return super.onTouchEvent(swapXY(event));
            }
        }

        return super.onTouchEvent(event);
    }

    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pId = event.getPointerId(pointerIndex);
        if (pId == pointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            pointerId = event.getPointerId(newPointerIndex);

            lastMotionX = event.getX(newPointerIndex);
            lastMotionY = event.getY(newPointerIndex);
        }
    }

    // start Builder 설정

    /**
     * {@link DVPBuilder}를 통해 어댑터와 리스너를 설정합니다.
     *
     * @param builder 생성된 {@code DVPBuilder}를 받아 설정하는 함수
     */
    public void build(@NonNull DVPConsumer<DVPBuilder> builder) {
        // When the builder hands over the adapter and listeners, this callback resets all paging
        // state and wires the pager for the chosen mode.
        builder.accept(DVPBuilder.Constructor.create((adapter, listeners) -> {
            this.adapter = adapter;
            this.listeners = listeners;
            scrolling = new AtomicBoolean(false);
            prevRealPos = adapter.isInfiniteMode() ? 1 : -1;
            infinitePos = 0; // infinitePos는 비즈니스적인 의미 상의 item 순서를 의미한다.
            prevInfinitePos = 0;

            // Goes through super because this class's setAdapter override discards its argument.
            super.setAdapter(adapter);
            if (adapter.isInfiniteMode()) {
                // These calls go through super, so 2 is a fake position. The limit of 5 also skips
                // this class's +2.
                super.setCurrentItem(2);
                super.setOffscreenPageLimit(5);
            }
            else {
                // Item 0: fake 1 behind the padding page when circular, fake 0 otherwise.
                super.setCurrentItem(adapter.realPosToFake(0));
            }
            if(adapter.isVertical()) {
                // 가로 이동을 상쇄하고 세로로 이동시킨다.
                super.setPageTransformer(true, (view, position) -> {
                    // Example: at position 0.5 the pager has shifted the page half a width right.
                    // translationX of -0.5 width cancels that shift, and translationY of 0.5
                    // height moves the page down instead. Pages beyond position 1 are left as they
                    // are.
                    if (position <= 1F) {
                        view.setTranslationX(view.getWidth() * -position);
                        view.setTranslationY(position * view.getHeight());
                    }
                });
            }
            // A new build replaces the listener that an earlier build added.
            super.removeOnPageChangeListener(pageChangeListener);
            super.addOnPageChangeListener(pageChangeListener = new OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Shares this pager's lock with redrawInfiniteItems, resetInfiniteItems and
                    // setCurrentInfiniteItem, so the infinite counters are changed by one of them
                    // at a time.
                    synchronized (DeclarativeViewPager.this) {
                        int realPos = adapter.fakePosToReal(position);
                        if (realPos != prevRealPos) {
                            listeners.getPageSeletedListener(listener -> listener.onPageSelected(realPos));
                            if (adapter.isInfiniteMode()) {
                                // Forward branch: infinitePos advances and the view after realPos,
                                // (realPos + 1) % 3, is told it now holds the next logical item.
                                // Example: realPos 1 updates view 2.
                                if (position > prevRealPos) {
                                    prevInfinitePos = infinitePos++;
                                    adapter.getInfiniteView((realPos + 1) % 3, views -> {
                                        for (Object v : views) {
                                            listeners.getPagePositionChangedListener(listener -> listener.onPagePositionChanged(v, infinitePos + 1));
                                        }
                                    });
                                } else {
                                    // Backward branch: (realPos + 2) % 3 is the view before
                                    // realPos. Example: realPos 0 updates view 2 with infinitePos
                                    // - 1.
                                    prevInfinitePos = infinitePos--;
                                    adapter.getInfiniteView((realPos + 2) % 3, views -> {
                                        for (Object v : views) {
                                            listeners.getPagePositionChangedListener(listener -> listener.onPagePositionChanged(v, infinitePos - 1));
                                        }
                                    });
                                }
                            }

                            prevRealPos = realPos;
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // A pixel offset of 0 means the pager rests exactly on a page.
                    if(positionOffsetPixels == 0) {
                        // Re-sends the previous logical item to its view. This repeats on each
                        // settled callback while the two values differ, since nothing here makes
                        // them equal.
                        if (prevInfinitePos != infinitePos) {
                            adapter.getInfiniteView(infinitePosToRealPos(prevInfinitePos), views -> {
                                for (Object v : views) {
                                    listeners.getPagePositionChangedListener(listener -> listener.onPagePositionChanged(v, prevInfinitePos));
                                }
                            });
                        }

                        // Only the first and last fake pages can hold a duplicate. If the current
                        // fake page is not the canonical fake position for its real item, a jump
                        // without animation is posted so it runs after this callback returns
                        // instead of inside the pager's scroll handling.
                        if (position == 0 || position == adapter.getCount() - 1) {
                            final int fakePos = getCurrentFakePos();
                            final int realPos = adapter.fakePosToReal(fakePos);
                            if (fakePos != adapter.realPosToFake(realPos)) {
                                new Handler(Looper.getMainLooper()).post(
                                        () -> DeclarativeViewPager.this.setCurrentItem(realPos, false));
                            }
                        }
                    }

                    // Listeners always receive the real position, never the fake one.
                    listeners.getPageScrolledListener(listener -> listener.onPageScrolled(
                            adapter.fakePosToReal(position), positionOffset, positionOffsetPixels));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            final int fakePos = getCurrentFakePos();
                            final int realPos = adapter.fakePosToReal(fakePos);
                            // Same jump-back as in onPageScrolled. Here scrolling is cleared
                            // inside the posted task, so showNext/showPrev stay blocked until the
                            // jump has been made.
                            if (fakePos != adapter.realPosToFake(realPos)) {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    DeclarativeViewPager.this.setCurrentItem(realPos, false);
                                    scrolling.set(false);
                                });
                            } else {
                                scrolling.set(false);
                            }
                            break;
                        default:
                            // Dragging or settling.
                            scrolling.set(true);
                    }
                    listeners.getPageScrollStateChangedListener(listener -> listener.onPageScrollStateChanged(state));
                }

            });
        }));
    }

    /**
     * Infinite Mode 일 때만 호출해야 합니다.
     */
    public void redrawInfiniteItems() {
        if (adapter != null) {
            if (adapter.isInfiniteMode()) {
                synchronized (this) {
                    // Tells the views for infinitePos - 1, infinitePos and infinitePos + 1 which
                    // logical item they hold. Example: infinitePos 5 gives items 4, 5 and 6 on
                    // views 2, 0 and 1.
                    for (int i = 0; i < 3; i++) {
                        int infinitePos = this.infinitePos + i - 1;
                        adapter.getInfiniteView(infinitePosToRealPos(infinitePos), views -> {
                            for (Object v : views) {
                                listeners.getPagePositionChangedListener(listener -> listener.onPagePositionChanged(v, infinitePos));
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Infinite Mode 일 때만 호출해야 합니다.
     */
    public void resetInfiniteItems() {
        if (adapter != null) {
            if (adapter.isInfiniteMode()) {

                synchronized (this) {
                    for (int i = 0; i < 3; i++) {
                        // View i gets logical item i - 1, so views 0, 1 and 2 hold -1, 0 and 1.
                        // This matches infinitePosToRealPos and the counters reset below.
                        int infinitePos = i - 1;
                        adapter.getInfiniteView(i, views -> {
                            for (Object v : views) {
                                listeners.getPagePositionChangedListener(listener -> listener.onPagePositionChanged(v, infinitePos));
                            }
                        });
                    }

                    prevRealPos = 1;
                    this.infinitePos = 0;
                    prevInfinitePos = 0;
                    super.setCurrentItem(2);
                }
            }
        }
    }

    /**
     * Infinite Mode 일 때만 호출해야 합니다.
     */
    public void setCurrentInfiniteItem(int item) {
        if (adapter != null) {
            if (adapter.isInfiniteMode()) {
                synchronized (this) {
                    // Setting both counters to the same value keeps onPageScrolled from re-sending
                    // a previous item. The nested redraw takes the same lock again, which
                    // synchronized allows.
                    this.infinitePos = item;
                    prevInfinitePos = item;
                    redrawInfiniteItems();
                    // Set before the jump, so when the jump selects that view, onPageSelected sees
                    // no change and leaves infinitePos alone. Example: item 4 uses view (4 + 1) %
                    // 3 = 2.
                    prevRealPos = infinitePosToRealPos(item);
                    setCurrentItem(prevRealPos);
                }
            }
        }
    }

    // end Builder 설정

    public void showNext() {
        if (!scrolling.get()) {
            // Steps one real position forward and converts back to a fake page; the call is
            // ignored while a scroll is in progress.
            super.setCurrentItem(adapter.realPosToFake(adapter.fakePosToReal(getCurrentFakePos()) + 1));
        }
    }

    public void showPrev() {
        if (!scrolling.get()) {
            // Same as showNext, one real position back.
            super.setCurrentItem(adapter.realPosToFake(adapter.fakePosToReal(getCurrentFakePos()) - 1));
        }
    }


    // start 내부 함수
    final int getCurrentFakePos() {
        // The base pager's raw index, before any real/fake conversion.
        return super.getCurrentItem();
    }

    final int infinitePosToRealPos(int infinitePos) {
        // Java's % keeps the sign, so negative input is shifted up. Example: -2 gives (-1) % 3 =
        // -1, which becomes 2.
        int realPos = (infinitePos + 1) % 3;
        return realPos < 0 ? realPos + 3 : realPos;
    }
    // end 내부 함수

    // 세로 모드에서 터치 좌표의 X/Y를 뷰 크기에 맞춰 서로 바꾼다. 두 번 호출하면 원래대로 돌아온다.
    private MotionEvent swapXY(MotionEvent event) {
        // Swaps the axes proportionally to the view size. Example: in a 1080x1920 view, (540, 480)
        // becomes (480 / 1920 * 1080, 540 / 1080 * 1920) = (270, 960).
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

}
