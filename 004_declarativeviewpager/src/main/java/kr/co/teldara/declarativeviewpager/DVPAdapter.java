/*
 * Adapts a fixed count of items to Android's PagerAdapter, translating between the pager's page
 * positions and real item indices. In circular mode one extra page sits at each end and shows the
 * item from the opposite end, so swiping past an edge lands on a wrapped copy. In infinite mode
 * the instantiater receives an offset instead of an index, and every created page is kept in a
 * five-slot array that getInfiniteView reads back by offset. Destroyed pages are removed from the
 * container and reported with their real index to the optional destroyed listener.
 */
package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import kr.co.teldara.declarativeviewpager.function.DVPArrayConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPInstantiater;

public class DVPAdapter extends PagerAdapter {
    /**
     * Number of real items, excluding the wrap pages; the infinite-mode builder always passes 3.
     */
    private final int itemCount;
    private final boolean circular;
    private final boolean vertical;
    private final boolean infiniteMode;

    private final DVPInstantiater instantiater;
    private final DVPListeners listeners;
    /**
     * Indexed by pager position and filled only in infinite mode; its five slots match getCount
     * there, which is 3 items plus 2 wrap pages.
     */
    private final Object[] infiniteViews;


    DVPAdapter(
            int itemCount,
            @NonNull DVPInstantiater instantiater,
            @NonNull DVPListeners listeners,
            boolean circular,
            boolean vertical,
            boolean infiniteMode
    ) {
        this.itemCount = itemCount;
        this.circular = circular;
        this.vertical = vertical;
        this.instantiater = instantiater;
        this.listeners = listeners;
        this.infiniteMode = infiniteMode;

        infiniteViews = new Object[5];
    }


    @Deprecated
    @Override
    public int getCount() {
        // For example, 4 circular items give 6 pages, where page 0 shows item 3 and page 5 shows
        // item 0.
        return itemCount + (circular ? 2 : 0);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This relies on the instantiater returning the page View itself, which destroyItem also
        // casts and removes.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions 0 to 4 map to real indices 2, 0, 1, 2, 0, so the offsets passed are 1, -1, 0,
        // 1, -1.
        if (isInfiniteMode()) {
            // in InfiniteMode, pass the offset from the center page (-1, 0, 1)
            return infiniteViews[position] = instantiater.get(container, fakePosToReal(position) - 1);
        }
        // The instantiater gets the real item index, never the pager position.
        return instantiater.get(container, fakePosToReal(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The listener receives the real index rather than the pager position; nothing is called
        // if no listener was set.
        listeners.getItemDestroyedListener(itemDestroyedListener-> itemDestroyedListener.onItemDestroyed(object, fakePosToReal(position)));
    }


    public int getItemCount() {
        return itemCount;
    }

    public boolean isCircular() {
        return circular;
    }

    public boolean isVertical() {
        return vertical;
    }

    boolean isInfiniteMode() {
        return infiniteMode;
    }


    /**
     * The position is the offset plus one. Offsets -1 and +1 each occupy two pages, so those cases
     * hand over both views: offset -1 is at positions 1 and 4, and offset +1 is at positions 3 and
     * 0. Any other position calls nothing.
     */
    void getInfiniteView(int position, DVPArrayConsumer<Object> consumer) {
        switch (position) {
            case 0 : consumer.accept(infiniteViews[1], infiniteViews[4]); break;
            case 1 : consumer.accept(infiniteViews[2]); break;
            case 2 : consumer.accept(infiniteViews[3], infiniteViews[0]); break;
        }
    }

    /**
     * In circular mode this shifts by one and wraps the end pages: position 0 gives itemCount - 1,
     * and itemCount + 1 gives 0. Otherwise it clamps into 0 to itemCount - 1.
     */
    int fakePosToReal(int position) {
        if (circular) {
            if (position <= 0) {
                return itemCount - 1;
            }
            if (position > itemCount) {
                return 0;
            }
            return position - 1;
        }
        else {
            if (position < 0) {
                return 0;
            }
            if (position >= itemCount) {
                return itemCount - 1;
            }
            return position;
        }
    }

    /**
     * This is the inverse mapping. In circular mode, out-of-range indices go to the wrap pages 0
     * and itemCount + 1; otherwise they clamp to the first or last item.
     */
    int realPosToFake(int position) {
        if (circular) {
            if (position < 0) {
                return 0;
            }
            if (position >= itemCount) {
                return itemCount + 1;
            }
            return position + 1;
        }
        else {
            if (position < 0) {
                return 0;
            }
            if (position >= itemCount) {
                return itemCount - 1;
            }
            return position;
        }
    }
}
