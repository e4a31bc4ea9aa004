/*
 * Holds up to four optional page callbacks, fixed at construction, and hands each one to a
 * caller-supplied consumer only when it is non-null. To fire an event, a caller passes a consumer
 * that invokes the listener. A listener that was never given therefore makes the dispatch a no-op
 * rather than a NullPointerException. The fields are final, so the set of listeners cannot change
 * after construction.
 */
package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;

import kr.co.teldara.declarativeviewpager.function.DVPConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPPagePositionChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

class DVPListeners {
    private final DVPSelectedListener selected;
    private final DVPScrolledListener scrolled;
    private final DVPScrollStateChangedListener scrollStateChanged;
    private final DVPPagePositionChangedListener pagePositionChangedListener;

    /**
     * Any argument may be null; each null turns the matching accessor below into a silent no-op.
     */
    public DVPListeners(DVPSelectedListener selected, DVPScrolledListener scrolled, DVPScrollStateChangedListener scrollStateChanged, DVPPagePositionChangedListener pagePositionChangedListener) {
        this.selected = selected;
        this.scrolled = scrolled;
        this.scrollStateChanged = scrollStateChanged;
        this.pagePositionChangedListener = pagePositionChangedListener;
    }

    void getPageSeletedListener(@NonNull final DVPConsumer<DVPSelectedListener> func) {
        // func runs at most once, synchronously, and never when no selected listener exists.
        if (this.selected != null) func.accept(selected);
    }

    void getPageScrolledListener(@NonNull final DVPConsumer<DVPScrolledListener> func) {
        if (this.scrolled != null) func.accept(scrolled);
    }

    void getPageScrollStateChangedListener(@NonNull final DVPConsumer<DVPScrollStateChangedListener> func) {
        if (this.scrollStateChanged != null) func.accept(scrollStateChanged);
    }

    void getPagePositionChangedListener(@NonNull final DVPConsumer<DVPPagePositionChangedListener> func) {
        if (this.pagePositionChangedListener != null) func.accept(pagePositionChangedListener);
    }
}
