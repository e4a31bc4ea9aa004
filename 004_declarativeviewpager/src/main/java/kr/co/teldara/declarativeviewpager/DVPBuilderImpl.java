/*
 * Implements the staged builder by keeping all configuration in the outer object's fields. The
 * stage objects are non-static inner classes that write straight into those fields, so every stage
 * shares one state. Each mandatory step returns a new stage object, while the option setters
 * return the same object for chaining. build reads whatever the fields hold at that moment, wraps
 * the listeners, creates a DVPAdapter, and passes both to the applier. Fields persist across
 * calls, so two chains started from the same builder see each other's settings, and each build
 * produces a fresh adapter.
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

/**
 * The instantiater and listener types are stored raw, because infinite mode's typed instantiater
 * and listener share these fields with normal mode.
 */
@SuppressWarnings("unchecked")
class DVPBuilderImpl implements DVPBuilder {
    /**
     * Set to 3 in infinite mode, one page for each offset -1, 0 and 1.
     */
    private int itemCount;

    private DVPInstantiater instantiater;
    /**
     * Receives every adapter built here along with its listener set.
     */
    private DVPBiConsumer<DVPAdapter, DVPListeners> applier;

    private boolean circular;
    private boolean vertical;

    private DVPSelectedListener selected;
    private DVPScrolledListener scrolled;
    private DVPScrollStateChangedListener scrollStateChanged;
    private DVPPagePositionChangedListener pagePositionChangedListener;
    private DVPItemDestroyedListener itemDestroyedListener;


    DVPBuilderImpl(@NonNull DVPBiConsumer<DVPAdapter, DVPListeners> applier) {
        this.applier = applier;
        circular = false;
        vertical = false;
    }


    @Override
    public NormalMode setItemCount(int itemCount) {
        this.itemCount = itemCount;
        return new NormalModeImpl();
    }

    @Override
    public InfiniteMode setInfiniteMode() {
        // Three items because the adapter passes each page an offset of -1, 0 or 1.
        this.itemCount = 3;
        return new InfiniteModeImpl();
    }



    private class NormalModeImpl implements NormalMode {
        @Override
        public Optional setInstantiater(@NonNull DVPInstantiater func) {
            instantiater = func;
            return new OptionalImpl();
        }

        private class OptionalImpl implements Optional {
            @Override
            public Optional setVertical() {
                vertical = true;
                return this;
            }

            @Override
            public Optional setCircular() {
                circular = true;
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
            public Optional whenItemDestroyed(DVPItemDestroyedListener func) {
                itemDestroyedListener = func;
                return this;
            }

            @Override
            public void build() {
                // Listeners that were never set are passed as null, and DVPListeners skips them.
                // The page position listener is null here unless an infinite chain on the same
                // builder set it.
                final DVPListeners listeners = new DVPListeners(selected, scrolled, scrollStateChanged, pagePositionChangedListener, itemDestroyedListener);

                // The final false turns off infinite mode, so the adapter passes real indices to
                // the instantiater.
                DVPAdapter adapter = new DVPAdapter(itemCount, instantiater, listeners, circular, vertical, false);

                applier.accept(adapter, listeners);
            }
        }
    }



    private class InfiniteModeImpl implements InfiniteMode {
        @Override
        public PageChanged setInstantiater(@NonNull DVPInstantiater func) {
            instantiater = func;
            return new PageChangedImpl();
        }

        private class PageChangedImpl implements PageChanged {
            @Override
            public Optional whenPagePositionChanged(@NonNull DVPPagePositionChangedListener func) {
                // This listener is mandatory: the options stage can only be reached through it.
                pagePositionChangedListener = func;
                return new OptionalImpl();
            }
        }

        private class OptionalImpl implements Optional {
            @Override
            public Optional setVertical() {
                vertical = true;
                return this;
            }

            @Override
            public Optional whenItemDestroyed(DVPItemDestroyedListener func) {
                itemDestroyedListener = func;
                return this;
            }

            @Override
            public void build() {
                final DVPListeners listeners = new DVPListeners(selected, scrolled, scrollStateChanged, pagePositionChangedListener, itemDestroyedListener);

                // Circular is forced true, which with 3 items gives the five pages that the
                // adapter's five-slot array and offset mapping expect.
                DVPAdapter adapter = new DVPAdapter(itemCount, instantiater, listeners, true, vertical, true);
                applier.accept(adapter, listeners);
            }
        }
    }
}
