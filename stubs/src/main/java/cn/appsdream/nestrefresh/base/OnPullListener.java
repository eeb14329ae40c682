/*
 * Stand-in for the NestRefresh library: told when the user asks a refresh layout for new content.
 */
package cn.appsdream.nestrefresh.base;

public interface OnPullListener {

    /**
     * The content was pulled down from its top: load it again from the start.
     */
    void onRefresh(AbsRefreshLayout layout);

    /**
     * The content's end was reached (scrolled to or pulled up from): load what comes next.
     */
    void onLoading(AbsRefreshLayout layout);
}
