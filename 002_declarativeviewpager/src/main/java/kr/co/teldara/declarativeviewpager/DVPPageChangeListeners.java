/*
 * Holds up to three optional page-change callbacks. It passes each one to a caller-supplied
 * consumer only when that callback was provided, so calling code needs no null checks of its own.
 */
package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;

import kr.co.teldara.declarativeviewpager.function.DVPConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

public class DVPPageChangeListeners {
    private DVPSelectedListener selected;
    private DVPScrolledListener scrolled;
    private DVPScrollStateChangedListener scrollStateChanged;

    /**
     * Any argument may be null, and a null listener means that kind of event is never passed on.
     */
    public DVPPageChangeListeners(DVPSelectedListener pageSelectedListener, DVPScrolledListener pageScrolledListener,
                                  DVPScrollStateChangedListener pageScrollStateChangedListener) {
        this.selected = pageSelectedListener;
        this.scrolled = pageScrolledListener;
        this.scrollStateChanged = pageScrollStateChangedListener;
    }

    /**
     * Runs func at once with the selected listener, or does nothing when none was given. The
     * scrolled and scroll-state getters below follow the same rule.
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
}
