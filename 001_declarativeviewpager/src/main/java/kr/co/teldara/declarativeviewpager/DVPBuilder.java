/*
 * Fluent builder for a pager: callers register optional selected, scrolled and scroll-state
 * listeners, then call build with a function that makes a page view from a container and a
 * position. Constructor.create returns the shown implementation, which passes the resulting
 * adapter and listeners to the applier.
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

public interface DVPBuilder {
    DVPBuilder whenPageSelected(DVPSelectedListener func);
    DVPBuilder whenPageScrolled(DVPScrolledListener func);
    DVPBuilder whenPageScrollStateChanged(DVPScrollStateChangedListener func);

    void build(@NonNull DVPFunction<ViewGroup, Integer, View> func);

    class Constructor {
        /**
         * The applier receives the adapter and listener bundle each time build runs.
         */
        static DVPBuilder create(int itemCount, @NonNull DVPBiConsumer<DVPAdapter, DVPPageChangeListeners> applier) {
            return new DVPBuilderImpl(itemCount, applier);
        }
    }
}
