/*
 * Collects the page listeners set through the fluent calls and, on build, turns them into a
 * DVPAdapter and a DVPPageChangeListeners. It then hands both to the applier given at
 * construction. The listener fields are plain mutable state, so the values present when build runs
 * are the ones used.
 */
package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import kr.co.teldara.declarativeviewpager.function.DVPBiConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPFunction;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

class DVPBuilderImpl implements DVPBuilder {

    /**
     * Receives the finished adapter and listener bundle; in DeclarativeViewPager this is
     * setUpPager.
     */
    private DVPBiConsumer<DVPAdapter, DVPPageChangeListeners> applier;
    private DVPSelectedListener selected;
    private DVPScrolledListener scrolled;
    private DVPScrollStateChangedListener scrollStateChanged;
    /**
     * Passed unchanged to each adapter built; it is not checked against zero or negative values
     * here.
     */
    private int itemCount;

    DVPBuilderImpl(int itemCount, @NonNull DVPBiConsumer<DVPAdapter, DVPPageChangeListeners> applier) {
        this.applier = applier;
        this.itemCount = itemCount;
    }

    /**
     * Calling this again replaces the earlier listener, and passing null clears it; the same holds
     * for the other two when methods.
     */
    @Override
    public DVPBuilder whenPageSelected(DVPSelectedListener func) {
        selected = func;
        return this;
    }

    @Override
    public DVPBuilder whenPageScrolled(DVPScrolledListener func) {
        scrolled = func;
        return this;
    }

    @Override
    public DVPBuilder whenPageScrollStateChanged(DVPScrollStateChangedListener func) {
        scrollStateChanged = func;
        return this;
    }

    @Override
    public void build(@NonNull DVPFunction<ViewGroup, Integer, View> func) {
        // Listeners are read at this point, so when calls made after build do not reach this
        // adapter. Each build call makes a new adapter and runs the applier again.
        // Normal mode: not circular, not vertical, not infinite.
        DVPAdapter adapter = new DVPAdapter(itemCount, func::get,
                new DVPListeners(selected, scrolled, scrollStateChanged, null, null), false, false, false);
        // The same three listeners go into a second bundle, which the pager hands to the page
        // change relay.
        DVPPageChangeListeners listeners = new DVPPageChangeListeners(
                selected, scrolled, scrollStateChanged);
        // Only after this call are the adapter and listeners installed, since the applier does the
        // installing.
        applier.accept(adapter, listeners);
    }
}
