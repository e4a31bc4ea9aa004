/*
 * Declares a staged fluent builder in which each call returns the only interface that allows the
 * next step. Normal mode requires an item count and then an instantiater before the options and
 * build. Infinite mode requires an instantiater and then a position-changed listener.
 * Constructor.create ties an implementation to the applier that build hands its results to.
 */
package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;

import kr.co.teldara.declarativeviewpager.function.DVPBiConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPInstantiater;
import kr.co.teldara.declarativeviewpager.function.DVPItemDestroyedListener;
import kr.co.teldara.declarativeviewpager.function.DVPPagePositionChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

public interface DVPBuilder {
    NormalMode setItemCount(int itemCount);
    /**
     * No item count is taken here, because infinite mode always uses three pages.
     */
    InfiniteMode setInfiniteMode();


    interface NormalMode {
        Optional setInstantiater(@NonNull DVPInstantiater instantiater);

        interface Optional {
            Optional setVertical();
            Optional setCircular();
            Optional whenPageSelected(DVPSelectedListener onSelected);
            Optional whenPageScrolled(DVPScrolledListener onScrolled);
            Optional whenPageScrollStateChanged(DVPScrollStateChangedListener onScrollStateChanged);
            Optional whenItemDestroyed(DVPItemDestroyedListener itemDestroyedListener);
            void build();
        }
    }


    /**
     * This stage offers no circular option and no selected, scrolled or scroll-state listeners.
     */
    interface InfiniteMode {
        <T> PageChanged<T> setInstantiater(@NonNull DVPInstantiater<T> instantiater);

        interface PageChanged<T> {
            Optional whenPagePositionChanged(@NonNull DVPPagePositionChangedListener<T> pagePositionChangedListener);
        }

        interface Optional {
            Optional setVertical();
            Optional whenItemDestroyed(DVPItemDestroyedListener itemDestroyedListener);
            void build();
        }
    }


    class Constructor {
        /**
         * On each build, the applier receives the new adapter together with its listeners.
         */
        static DVPBuilder create(@NonNull DVPBiConsumer<DVPAdapter, DVPListeners> applier) {
            return new DVPBuilderImpl(applier);
        }
    }
}
