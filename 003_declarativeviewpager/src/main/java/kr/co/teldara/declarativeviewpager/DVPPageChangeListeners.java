package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;

import kr.co.teldara.declarativeviewpager.function.DVPConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

/**
 * A wrapper for the page change listeners given to the builder.
 */
class DVPPageChangeListeners {
    // Instance variables
    private DVPSelectedListener selected;
    /**
     * Any of these may be null.
     */
    private DVPScrolledListener scrolled;
    private DVPScrollStateChangedListener scrollStateChanged;

    // Constructor
    /**
     * A constructor for creating wrapper.
     * Any of the parameters may be null; a null listener is simply never called.
     * @param selected A wrapped DVPSelectedListener to check nullity.
     * @param scrolled A wrapped DVPScrolledListener to check nullity.
     * @param scrollStateChanged A wrapped DVPScrollStateChangedListener to check nullity.
     */
    public DVPPageChangeListeners(DVPSelectedListener selected
            , DVPScrolledListener scrolled, DVPScrollStateChangedListener scrollStateChanged) {
        this.selected = selected;
        this.scrolled = scrolled;
        this.scrollStateChanged = scrollStateChanged;
    }

    // Package private methods
    void getPageSeletedListener(@NonNull DVPConsumer<DVPSelectedListener> func) {
        // Callers pass the action rather than reading the field. The action runs only when a
        // listener was given, so no caller needs a null check. When no listener was given, the
        // call does nothing.
        if (this.selected != null) {
            func.accept(this.selected);
        }
    }

    void getPageScrolledListener(@NonNull DVPConsumer<DVPScrolledListener> func) {
        if (this.scrolled != null) {
            func.accept(this.scrolled);
        }
    }

    void getPageScrollStateChangedListener(@NonNull DVPConsumer<DVPScrollStateChangedListener> func) {
        if (this.scrollStateChanged != null) {
            func.accept(this.scrollStateChanged);
        }
    }
}
