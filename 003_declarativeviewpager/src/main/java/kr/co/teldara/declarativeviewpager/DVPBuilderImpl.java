/*
 * Collects the pager settings in a fixed order of stages and passes the finished parts to a
 * callback. setItemCount leads to the instantiater stage, which leads to the optional stage. The
 * inner stage classes are non-static, so every stage writes into this one outer instance's fields,
 * which build then reads to create the adapter and listener wrapper for the applier.
 */
package kr.co.teldara.declarativeviewpager;

import android.support.annotation.NonNull;

import kr.co.teldara.declarativeviewpager.function.DVPBiConsumer;
import kr.co.teldara.declarativeviewpager.function.DVPInstantiater;
import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

// Access Modifier: Default
/*default*/ class DVPBuilderImpl implements DVPBuilder {
    // Instance variables
    private int itemCount;
    private DVPInstantiater instantiater;
    private boolean circular;
    private DVPSelectedListener selected;
    private DVPScrolledListener scrolled;
    private DVPScrollStateChangedListener scrollStateChanged;
    private DVPBiConsumer<DVPAdapter, DVPPageChangeListeners> applier;

    // Constructor
    DVPBuilderImpl(@NonNull DVPBiConsumer<DVPAdapter, DVPPageChangeListeners> applier) {
        this.applier = applier;
        // Circular mode stays off unless setCircular is called before build.
        this.circular = false;
    }

    @Override
    public InstantiaterSetter setItemCount(int itemCount) {
        // The count is stored unchecked, so zero or negative values reach the adapter unchanged.
        this.itemCount = itemCount;

        return new InstantiaterSetterImpl();
    }

    private class InstantiaterSetterImpl implements InstantiaterSetter {
        @Override
        public Optional setInstantiater(@NonNull DVPInstantiater func) {
            instantiater = func;

            return new OptionalImpl();
        }
    }

    private class OptionalImpl implements Optional {
        @Override
        public Optional setCircular() {
            circular = true;

            // Returning this lets the optional calls chain in any order; a repeated call
            // overwrites the earlier value.
            return this;
        }

        @Override
        public Optional whenPageSelected(DVPSelectedListener func) {
            selected = func;

            return this;
        }

        @Override
        public Optional whenPageScrolled(DVPScrolledListener func) {
            scrolled = func;

            return this;
        }

        @Override
        public Optional whenPageScrollStateChanged(DVPScrollStateChangedListener func) {
            scrollStateChanged = func;

            return this;
        }

        @Override
        public void build() {
            // Fields are read at the moment build runs, so a listener that was never set arrives
            // as null and the wrapper skips it.
            DVPAdapter adapter = new DVPAdapter(itemCount, instantiater, circular);
            DVPPageChangeListeners listeners
                    = new DVPPageChangeListeners(selected, scrolled, scrollStateChanged);
            // Calling build again creates a fresh adapter and listeners from the same stored
            // settings.
            applier.accept(adapter, listeners);
        }
    }
}
