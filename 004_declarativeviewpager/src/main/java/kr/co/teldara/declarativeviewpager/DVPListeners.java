/*
 * Holds the five optional page callbacks chosen by the builder and never changes them after
 * construction. Each accessor takes a consumer and calls it only when its listener was set, so
 * callers invoke a listener without checking for null themselves. DVPAdapter uses the
 * item-destroyed accessor when it removes a page.
 */
package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;

import kr.co.teldara.declarativeviewpager.function.DVPConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPItemDestroyedListener;
import kr.co.teldara.declarativeviewpager.function.DVPPagePositionChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

class DVPListeners {
    private final DVPSelectedListener selected;
    private final DVPScrolledListener scrolled;
    private final DVPScrollStateChangedListener scrollStateChanged;
    private final DVPPagePositionChangedListener pagePositionChangedListener;
    private final DVPItemDestroyedListener itemDestroyedListener;


    /**
     * Any argument may be null, which marks that callback as not set; the builder passes null for
     * every listener the chain did not configure.
     */
    public DVPListeners(DVPSelectedListener selected, DVPScrolledListener scrolled,
                        DVPScrollStateChangedListener scrollStateChanged, DVPPagePositionChangedListener pagePositionChangedListener,
                        DVPItemDestroyedListener itemDestroyedListener) {
        this.selected = selected;
        this.scrolled = scrolled;
        this.scrollStateChanged = scrollStateChanged;
        this.pagePositionChangedListener = pagePositionChangedListener;
        this.itemDestroyedListener = itemDestroyedListener;
    }


    /**
     * The consumer runs synchronously, at most once, and only if a selected listener exists.
     */
    void getPageSeletedListener(@NonNull DVPConsumer<DVPSelectedListener> func) {
        if (selected != null) {
            func.accept(selected);
        }
    }

    void getPageScrolledListener(@NonNull DVPConsumer<DVPScrolledListener> func) {
        if (scrolled != null) {
            func.accept(scrolled);
        }
    }

    void getPageScrollStateChangedListener(@NonNull DVPConsumer<DVPScrollStateChangedListener> func) {
        if (scrollStateChanged != null) {
            func.accept(scrollStateChanged);
        }
    }

    /**
     * This listener is set only through the infinite-mode chain, so it is null in normal mode
     * unless the same builder configured it.
     */
    void getPagePositionChangedListener(@NonNull DVPConsumer<DVPPagePositionChangedListener> func) {
        if (pagePositionChangedListener != null) {
            func.accept(pagePositionChangedListener);
        }
    }

    /**
     * DVPAdapter.destroyItem calls this with a consumer that reports the destroyed object and its
     * real index.
     */
    void getItemDestroyedListener(@NonNull DVPConsumer<DVPItemDestroyedListener> func) {
        if (itemDestroyedListener != null) {
            func.accept(itemDestroyedListener);
        }
    }
}
