package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import kr.co.teldara.declarativeviewpager.function.DVPInstantiater;

/**
 * An adapter for deciding how a `DeclarativeViewPager` initializes its views and how many pages are included in a pager.
 *
 * The instantiater is called whenever the pager needs to create the view of a page.
 * If you’re looking for a way to emit an item after the user scrolls to it, you might find the callback for `whenPageSelected`
 * in {@link DVPBuilder.Optional}.
 *
 * You can specify the item count of a DeclarativeViewPager through `setItemCount(int)` in {@link DVPBuilder}.
 */
public class DVPAdapter extends PagerAdapter {
    // Instance variables
    private int itemCount;
    /**
     * When true, one padding page sits at each end, so the pager has two more pages than
     * itemCount.
     */
    private boolean isCircular;
    // Set by `setInstantiater` in {@link DVPBuilder.InstantiaterSetter}
    private DVPInstantiater instantiater;

    // Constructor
    DVPAdapter(int itemCount, @NonNull DVPInstantiater instantiater, boolean isCircular) {
        this.itemCount = itemCount;
        this.isCircular = isCircular;
        this.instantiater = instantiater;
    }

    // Override methods
    @Deprecated @Override
    public int getCount() { return itemCount + (isCircular ? 2 : 0); }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view returned by the instantiater is the page key. destroyItem casts it to View, so
        // the instantiater must return the View it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The instantiater receives the real position. In circular mode, the two padding pages
        // build second views of the last and first items.
        return instantiater.get(container, fakePosToReal(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }

    /**
     * Returns an item count specified by user.
     * @return Item count
     */
    public int getItemCount() { return itemCount; }

    // Package private methods

    // In circular mode one extra page sits at each end: fake 0 shows the last item, fake (itemCount + 1) the first.
    int fakePosToReal(int fakePos) {
        if (isCircular) {
            if (fakePos <= 0) {
                // With itemCount 3: fake 0 -> 2, fake 2 -> 1, fake 4 -> 0.
                return itemCount - 1;
            } else if (fakePos > itemCount) {
                return 0;
            } else {
                return fakePos - 1;
            }
        } else {
            // Without padding, out-of-range positions clamp to the first or last item.
            if (fakePos < 0) {
                return 0;
            } else if (fakePos >= itemCount) {
                return itemCount - 1;
            } else {
                return fakePos;
            }
        }
    }

    int realPosToFake(int realPos) {
        if (isCircular) {
            // An out-of-range real position maps to a padding page. With itemCount 3, real -1 ->
            // fake 0 and real 3 -> fake 4. The idle handler then jumps to the item it shows, which
            // is how showNext and showPrev wrap.
            if (realPos < 0) {
                return 0;
            } else if (realPos >= itemCount) {
                return itemCount + 1;
            } else {
                return realPos + 1;
            }
        } else {
            // Clamping keeps showNext at the last item and showPrev at the first in place.
            if (realPos < 0) {
                return 0;
            } else if (realPos >= itemCount) {
                return itemCount - 1;
            } else {
                return realPos;
            }
        }
    }
}
