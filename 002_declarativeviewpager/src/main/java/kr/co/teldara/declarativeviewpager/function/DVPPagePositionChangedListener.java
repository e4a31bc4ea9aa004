package kr.co.teldara.declarativeviewpager.function;

/**
 * ViewPager 페이지의 위치가 변경됐을 때 호출되는 리스너
 *
 * @param <T> 페이지의 타입
 */
public interface DVPPagePositionChangedListener<T> {
    /**
     * ViewPager 페이지의 위치가 변경됐을 때 호출됩니다.
     *
     * @param page 위치가 변경된 페이지
     */
    void onPagePositionChanged(T page, int position);
}
