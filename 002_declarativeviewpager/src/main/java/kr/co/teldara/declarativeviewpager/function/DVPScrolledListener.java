/*
 * Callback for scroll progress: page position, fractional offset and pixel offset.
 */
package kr.co.teldara.declarativeviewpager.function;

public interface DVPScrolledListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
