package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;

import kr.co.teldara.declarativeviewpager.function.DVPBiConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPInstantiater;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

/**
 * Builder for initializing {@link DeclarativeViewPager} easily and safely.
 *
 * Create DVPBuilder instance through {@link DeclarativeViewPager#build}.
 *
 * In order to build {@link DeclarativeViewPager}, you must specify number of items and a callback for initializing items.
 * After providing required parameters, you can optionally add more feature like iterating in circular manner.
 */

public interface DVPBuilder {
    /**
     * Specifies the number of items of the DeclarativeViewPager.
     * @param itemCount
     * @return An intermediate {@link InstantiaterSetter} for providing a callback function.
     */
    InstantiaterSetter setItemCount(int itemCount);

    /**
     * An interface for providing a callback function for initializing views of items.
     */
    interface InstantiaterSetter {
        /**
         * Provides a callback function for instantiating views of items.
         *
         * The callback receives the container and the real position of the item.
         * @param func A callback function for instantiating a view of each item.
         *             (e.g. setting a view object, adding it into `ViewGroup container`, and binding data onto it.)
         * @return An {@link Optional} for adding optional features.
         */
        Optional setInstantiater(@NonNull DVPInstantiater func);
    }

    /**
     * An interface for adding optional features for DeclarativeViewPager.
     *
     * All functions for giving a callback wrap places where client may want to add task.
     */
    interface Optional {
        /**
         * Enable changing current item in a circular manner.
         * It internally increases its item count by two
         * and shows the last item before the first one and the first item after the last one
         * so that DeclarativeViewPager does not recognize a boundary.
         * @return An {@link Optional}.
         */
        Optional setCircular();

        /**
         * Give a callback function called with the real position when a different page is selected.
         * @param func A callback for page selection.
         * @return An {@link Optional} for adding more optional features.
         */
        Optional whenPageSelected(DVPSelectedListener func);

        /**
         * Give a callback function called while a page is scrolled, with the real position of the page.
         * @param func A callback for page scrolling.
         * @return An {@link Optional} for adding more optional features.
         */
        Optional whenPageScrolled(DVPScrolledListener func);

        /**
         * Give a callback function called when the scroll state changes.
         * @param func A callback for scroll state changes.
         * @return An {@link Optional} for adding more optional features.
         */
        Optional whenPageScrollStateChanged(DVPScrollStateChangedListener func);

        /**
         * Build the {@link DeclarativeViewPager} with queued info and features
         * for initializing `Adapter` and adding `OnPageChangeListener`.
         */
        void build();
    }

    /*default*/ class Constructor {
        /**
         * Entry point for the builder chain. The order is fixed by the return types: setItemCount,
         * then setInstantiater, then any optional calls, then build. So build is only reachable
         * after an instantiater has been given. Nothing reaches the pager until build runs. build
         * then creates one adapter and one listener wrapper and passes both to the applier. Each
         * further call to build creates a new adapter and wrapper and invokes the applier again
         * with them.
         */
        static DVPBuilder create(@NonNull DVPBiConsumer<DVPAdapter, DVPPageChangeListeners> applier) {
            return new DVPBuilderImpl(applier);
        }
    }
}
