/*
 * Tests a JSON-template view library at xhdpi with native drawing. MKViewInflater builds views
 * from template nodes, scales their sizes to pixels, and records each node's hashCode against a
 * generated view id in ctx.idMap. Events go to ctx.webView as javascript: URLs, which Page records
 * instead of loading. TemplateBinder fills "{%#path#}" formatters from data. Later tests use the
 * library's widgets directly: the pull-to-refresh list, the item decorations, the looping image
 * pager, the Glide image views and rich text. idle moves the main looper and the clock together,
 * so timed turns and refresh animations run in the test's time.
 */
package com.dalrizo.foracar.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.appcontainer.R;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.image.JxHeightImageView;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.ExRecycleView;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.RecyclerGridDecoration;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.RecyclerListDecoration;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.indicator.CircleIndicator;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.looping.image.ImageViewPager;
import com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation;
import com.dalrizo.foracar.appcontainer.ui.template.MKViewInflater;
import com.dalrizo.foracar.appcontainer.ui.template.TemplateBinder;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;
import com.dalrizo.foracar.appcontainer.ui.template.ViewRegistry;
import com.dalrizo.foracar.appcontainer.ui.views.advance.GlideImageView;
import com.dalrizo.foracar.appcontainer.ui.views.advance.JxBannerView;
import com.dalrizo.foracar.appcontainer.ui.views.advance.JxRichTextView;
import com.dalrizo.foracar.appcontainer.ui.views.advance.MKBannerView;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.MKRecyclerGirdLineDecoration;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.MKRecyclerGridSpaceDecoration;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.MKRecyclerListDecoration;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.MKRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** JSON-template UI at density 2: 1 dp = 2 px; screen 320 dp wide. */
@Config(qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateUiTest extends AppTestBase {

    /** The page: keeps the javascript: URLs the views load into it. */
    public static class Page extends WebView {
        /**
         * Each URL in call order; last() fails on an empty list, so call it only after an event.
         */
        final List<String> urls = new ArrayList<>();
        public Page(Context c) { super(c); }
        /**
         * Not passed to the WebView, so no page loads; the URL is only recorded.
         */
        @Override public void loadUrl(String url) { urls.add(url); }
        String last() { return urls.get(urls.size() - 1); }
    }

    /** A host's list type: MKRecyclerView is abstract and named by no template type of the library. */
    @MKViewAnnotation(typeName = "list")
    public static class ListView extends MKRecyclerView {
        /**
         * Nothing beyond the base styles is parsed for this type.
         */
        public ListView(ViewContext c) { super(c); }
        @Override protected void parseCustom(JsonElement style) { }
    }

    private Activity activity;
    private FrameLayout screen;
    private Page page;
    private ViewContext ctx;

    @Before
    public void screen() {
        // A plain Activity gives the views a window; screen is the parent that inflate attaches
        // templates to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(screen = new FrameLayout(activity));
        // A fresh context per test starts with an empty idMap, which
        // inflaterSkipsBadNodesAndKeepsTheRest relies on.
        ctx = new ViewContext();
        ctx.webView = page = new Page(activity);
    }

    private static JsonElement json(String s) { return new JsonParser().parse(s); }
    /**
     * Attaching makes screen the root's parent, as containersGetTheirStyle asserts.
     */
    private View inflate(String template) { return MKViewInflater.inflate(json(template), ctx, screen, true); }
    /**
     * Finds a view by its template hashCode via the view id recorded in ctx.idMap, searching only
     * below root.
     */
    private View byHash(View root, int hashCode) { return root.findViewById(ctx.idMap.get(hashCode)); }
    /**
     * The exact URL a view sends: the bridge's trigger call with the event name and the JSON
     * message.
     */
    private static String event(String message) { return "javascript:window.WinJSBridge.trigger('MonyEvent'," + message + ")"; }
    /** Runs the main looper for ms, one task at a time with the clock moving on (pull-to-refresh re-posts its scroller at once). */
    private static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle(0) runs only tasks already due. Each task moves the clock 1 ms, so a task that
        // re-posts itself at once still brings the loop to its end.
        long end = SystemClock.uptimeMillis() + ms;
        // A zero next-task time means the queue is empty, which ends the loop.
        for (Duration next; !(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; ) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        // The clock then jumps to the end, so tasks due later stay queued but become due.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /**
     * A drag from y = 100 down by dy in 10-px steps, all with one timestamp: pull(v, 400) sends 40
     * moves, ending at y = 500.
     */
    private static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 100 + dy; y += 10) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        // Runs the work the release posts at once, such as the refresh callback.
        idle(0);
    }

    /**
     * n full-width rows of 50 px each, so rows(30) is 1500 px tall, well past one screen.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int n) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
                TextView v = new TextView(p.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(v) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { ((TextView) h.itemView).setText("行" + i); }
            @Override public int getItemCount() { return n; }
        };
    }

    @Test
    public void readmeExampleBindsDataAndSendsEvents() {
        // Aliases so the README lines below compile unchanged; the local ctx hides the field, and
        // page still records its events.
        ViewGroup parent = screen;
        WebView webView = page;
        // README
        ViewContext ctx = new ViewContext();
        ctx.webView = webView;             // the page that gets the events
        View root = MKViewInflater.inflate(new JsonParser().parse("{'type':'linear','hashCode':1,"
                + "'style':{'width':-1,'height':-2,'orientation':1,'backgroundColor':'#FFFFFF'},'children':["
                + "{'type':'frame','hashCode':2,'style':{'width':-1,'height':48,"
                + "'formatter':{'height':'{%#car.h#}','visibility':'{%#car.shown#}'}},'events':{'click':{}}}]}"),
                ctx, parent, true);
        TemplateBinder.bindTree(root, new JsonParser().parse("{'car':{'h':30,'shown':1}}"));
        View row = root.findViewById(ctx.idMap.get(2));
        row.performClick();  // page: window.WinJSBridge.trigger('MonyEvent',{"hashCode":2,"type":"click"})
        // end of README
        assertEquals(event("{\"hashCode\":2,\"type\":\"click\"}"), page.last());
        // The formatter wins over the style's 48: h = 30 becomes 60 px at density 2.
        assertEquals(60, row.getLayoutParams().height);
        TemplateBinder.bindTree(root, null);                                  // no data: no change
        assertEquals(60, row.getLayoutParams().height);
        // With h absent the height binds to 0, and shown = 2 gives INVISIBLE, the same code as
        // 'visibility':2 in the next test.
        TemplateBinder.bindTree(root, json("{'car':{'shown':2}}"));          // a missing value is ""
        assertEquals(View.INVISIBLE, row.getVisibility());
        assertEquals(0, row.getLayoutParams().height);
        // A path that ends in a number, a.b.x, or is missing fills as "".
        assertEquals("1/车/", TemplateBinder.fillTemplate("{%#a.b#}/{%#a.c.d#}/{%#a.b.x#}", json("{'a':{'b':1,'c':{'d':'车'}}}")));

        View hold = inflate("{'type':'frame','hashCode':3,'style':{},'events':{'longPress':1}}");
        // performLongClick returns true only because the longPress event set a listener.
        assertTrue(hold.performLongClick());
        assertEquals(event("{\"hashCode\":3,\"type\":\"longPress\"}"), page.last());
    }

    @Test
    public void containersGetTheirStyle() {
        // Lengths double to pixels: paddingLeft 8 to 16, cornerRadius 4 to 8, width 100 to 200,
        // marginLeft 10 to 20, height 80 to 160. The other codes map as asserted: gravity 16 to
        // CENTER, layoutGravity 4 to RIGHT.
        String t = "{'type':'linear','hashCode':1,'style':{'width':-1,'height':-2,'orientation':1,'gravity':16,'paddingLeft':8,"
                + "'backgroundColor':'#FF0000','borderColor':'#00FF00','borderWidth':1,'cornerRadius':4},'children':["
                + "{'type':'frame','hashCode':2,'style':{'width':100,'height':50,'marginLeft':10,'layoutGravity':4,'weight':1}},"
                + "{'type':'relative','hashCode':3,'style':{'width':-1,'height':80,'visibility':2},'children':["
                + "{'type':'frame','hashCode':4,'style':{'width':20,'height':20,'alignParentRight':true}},"
                + "{'type':'frame','hashCode':5,'style':{'width':20,'height':20,'below':4,'centerHorizontal':true}}]}]}";
        LinearLayout root = (LinearLayout) inflate(t);
        assertSame(screen, root.getParent());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
        assertEquals(LinearLayout.VERTICAL, root.getOrientation());
        assertEquals(Gravity.CENTER, root.getGravity());
        assertEquals(16, root.getPaddingLeft());
        GradientDrawable bg = (GradientDrawable) root.getBackground();
        assertEquals(Color.RED, bg.getColor().getDefaultColor());
        assertEquals(8f, bg.getCornerRadius(), 0);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) byHash(root, 2).getLayoutParams();
        assertEquals(Arrays.asList(200, 100, 20, Gravity.RIGHT), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.gravity));
        assertEquals(1f, lp.weight, 0);
        RelativeLayout rel = (RelativeLayout) byHash(root, 3);
        assertEquals(View.INVISIBLE, rel.getVisibility());
        assertEquals(160, rel.getLayoutParams().height);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) byHash(root, 4).getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // 'below':4 names a hashCode; the rule gets the view id recorded for node 4.
        assertEquals(byHash(root, 4).getId(), ((RelativeLayout.LayoutParams) byHash(root, 5).getLayoutParams()).getRule(RelativeLayout.BELOW));
        // the same hashCode keeps its view id when inflated again
        assertEquals(byHash(root, 2).getId(), ((ViewGroup) MKViewInflater.inflate(json(t), ctx, null, false)).getChildAt(0).getId());
    }

    @Test
    public void inflaterSkipsBadNodesAndKeepsTheRest() {
        // An unknown or missing type inflates to null, and nothing is attached to screen.
        assertNull(inflate("{'type':'table','hashCode':1,'style':{}}"));
        assertNull(inflate("{'hashCode':1,'style':{}}"));
        assertEquals(0, screen.getChildCount());
        // no hashCode and no style; an unknown child drops its subtree; children without style or hashCode stay
        LinearLayout root = (LinearLayout) inflate("{'type':'linear','children':["
                + "{'type':'table','hashCode':7,'style':{},'children':[{'type':'frame','hashCode':8,'style':{}}]},"
                + "{'type':'frame','hashCode':9},{'type':'frame','style':{'width':10},'events':{'click':1}}]}");
        assertSame(screen, root.getParent());
        // A root without a hashCode keeps no id.
        assertEquals(View.NO_ID, root.getId());
        // The table child is dropped together with its frame child, leaving the two frames.
        assertEquals(2, root.getChildCount());
        assertFalse(ctx.idMap.containsKey(7) || ctx.idMap.containsKey(8));
        assertSame(root.getChildAt(0), byHash(root, 9));
        // With no hashCode the style still applies: width 10 becomes 20 px.
        assertEquals(20, root.getChildAt(1).getLayoutParams().width);
        // performClick is false: no listener was set, since the click event cannot name its
        // sender.
        assertFalse(root.getChildAt(1).performClick());   // without hashCode no event can be named
        assertTrue(page.urls.isEmpty());
    }

    @Test
    public void viewPagerShowsPagesAndReportsTurns() {
        // couldSlide false stops touch handling, bounces false turns off overscroll, and pageLimit
        // sets the offscreen page limit.
        ViewPager pager = (ViewPager) inflate("{'type':'viewPager','hashCode':10,'style':{'width':-1,'height':100,'couldSlide':false,'bounces':false,'pageLimit':2},"
                + "'events':{'turnPage':1},'pages':[{'type':'frame','hashCode':11,'style':{}},{'type':'linear','hashCode':12,'style':{}}]}");
        // Runs the pager's posted layout work so that its adapter and pages exist.
        idle(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.OVER_SCROLL_NEVER, pager.getOverScrollMode());
        assertEquals(2, pager.getOffscreenPageLimit());
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        pager.setCurrentItem(1);
        idle(0);
        // Each page turn reports its new index.
        assertEquals(event("{\"hashCode\":10,\"type\":\"turnPage\",\"message\":{\"index\":1}}"), page.last());
        assertTrue(byHash(pager, 12).isShown());
    }

    @Test
    public void bannerTurnsByItselfAndReportsTurnsAndTaps() {
        // Every 2 s the banner turns. 'banners' gives the template for each 'pic' item, and
        // 'annotated' names child 22, which is rebound with the current item's data.
        View root = inflate("{'type':'banner','hashCode':20,'style':{'width':160,'height':80,'automation':true,'interval':2,'annotated':22,"
                + "'banners':{'pic':{'type':'frame','hashCode':21,'style':{'formatter':{'visibility':'{%#show#}'}}}}},"
                + "'events':{'turnAt':1,'selectedAt':1},"
                + "'children':[{'type':'frame','hashCode':22,'style':{'width':10,'height':10,'formatter':{'width':'{%#w#}'}}}]}");
        MKBannerView banner = (MKBannerView) root.getTag(R.id.view_mk_object_tag);
        banner.bindData(json("[{'identifier':'pic','data':{'show':1,'w':5}},{'identifier':'pic','data':{'show':2,'w':7}}]"));
        idle(0);
        // The indicator is the root's third child.
        assertEquals(320, root.getLayoutParams().width);   // 160 of a 320-px design on a 320-dp screen
        assertTrue(((ViewGroup) root).getChildAt(2) instanceof CircleIndicator);
        ViewPager pager = ((JxBannerView) root).viewPager;
        assertEquals(2, pager.getAdapter().getCount());
        idle(2000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(event("{\"hashCode\":20,\"type\":\"turnAt\",\"message\":{\"index\":1}}"), page.last());
        // Item 1 has w = 7, so 14 px.
        assertEquals(14, byHash(root, 22).getLayoutParams().width);   // the annotated view shows item 1
        // show 1 and show 2 give the two pages different visibilities.
        assertNotEquals(pager.getChildAt(0).getVisibility(), pager.getChildAt(1).getVisibility());   // item 1 hides its page
        pager.getChildAt(0).performClick();
        // The tap reports index 1 while item 1 is showing.
        assertEquals(event("{\"hashCode\":20,\"type\":\"selectedAt\",\"message\":{\"index\":1}}"), page.last());
        idle(2000);
        // After two items the automatic turn goes back to 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void sectionListShowsComponentsRefreshesAndLoadsMore() {
        // Registering the annotated class makes the 'list' type known to the inflater.
        ViewRegistry.getInstance().register(ListView.class);
        ExRecycleView root = (ExRecycleView) inflate("{'type':'list','hashCode':30,'style':{'width':-1,'height':-1},"
                + "'events':{'pullRefresh':1,'loadMore':1},'templates':{"
                + "'header':{'type':'frame','hashCode':31,'style':{'width':-1,'height':40}},"
                + "'footer':{'type':'frame','hashCode':32,'style':{'width':-1,'height':40}},"
                + "'title':{'type':'frame','hashCode':33,'style':{'width':-1,'height':30}},"
                + "'car':{'type':'linear','hashCode':34,'style':{'width':-1,'height':60},"
                + "'children':[{'type':'frame','hashCode':35,'style':{'width':10,'height':20,'formatter':{'width':'{%#w#}'}}}]}},"
                + "'itemInfos':{'title':[],'car':[{'viewType':35,'styles':{'click':''}}]},'sections':{'title':{}}}");
        // The template object behind a view is kept in that view's tag under view_mk_object_tag.
        ListView list = (ListView) root.getTag(R.id.view_mk_object_tag);
        RecyclerView rv = root.getRecycleView();
        // A 3-px divider that, per the assertion below, goes only under component rows, not the
        // header, title, footer or load-more rows.
        rv.addItemDecoration(new MKRecyclerListDecoration(list, 3, Color.GRAY, 0, 0));
        String data = "[{'header':{'identifier':'title','data':{}},'elements':[{'identifier':'car','data':{'w':50}},{'identifier':'car','data':{'w':60}}]}]";
        list.setData(json(data));
        idle(0);
        assertEquals(6, rv.getChildCount());   // header, title, car, car, footer, load-more
        // Child 3 is the second car: w = 60 becomes 120 px.
        assertEquals(120, byHash(rv.getChildAt(3), 35).getLayoutParams().width);
        List<Integer> dividers = new ArrayList<>();
        for (int i = 0; i < 6; i++) dividers.add(rv.getLayoutManager().getBottomDecorationHeight(rv.getChildAt(i)));
        assertEquals(Arrays.asList(0, 0, 3, 3, 0, 0), dividers);
        // Showing the load-more row is enough to send loadMore.
        assertEquals(event("{\"hashCode\":30,\"type\":\"loadMore\"}"), page.last());
        byHash(rv.getChildAt(3), 35).performClick();
        assertEquals(event("{\"hashCode\":35,\"type\":\"click\",\"message\":{\"index\":2}}"), page.last());

        // A 400-px pull passes the refresh threshold, sends pullRefresh and keeps the list
        // refreshing.
        pull(root, 400);
        assertTrue(page.urls.contains(event("{\"hashCode\":30,\"type\":\"pullRefresh\"}")));
        assertTrue(root.isRefreshing());
        // New data ends the refresh; its closing animation runs during the 1000 ms of idle.
        list.setData(json(data));
        idle(1000);
        assertFalse(root.isRefreshing());
        // Shows the given text in the last row (child 5).
        list.setLoadMoreState(false, "没有更多了");
        idle(0);
        assertEquals("没有更多了", ((TextView) rv.getChildAt(5)).getText().toString());

        // in a staggered grid the header, section title, footer and load-more row span both columns
        root.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        idle(0);
        // Positions 0, 1, 4 and 5 (header, title, footer, load-more) span both columns, so they
        // are as wide as the list.
        for (int position : new int[] {0, 1, 4, 5})
            assertEquals("position " + position, rv.getWidth(), rv.getLayoutManager().findViewByPosition(position).getWidth());
        assertTrue(rv.getLayoutManager().findViewByPosition(0).getHeight() > 0);   // the header keeps its height

        // in a 2-column grid the component decorations space and line the two cars as one row
        rv.removeItemDecorationAt(0);
        rv.addItemDecoration(new MKRecyclerGridSpaceDecoration(list, 10, Color.GRAY, false, false));
        rv.addItemDecoration(new MKRecyclerGirdLineDecoration(list, 2, Color.GRAY));
        root.setLayoutManager(new GridLayoutManager(activity, 2));
        idle(0);
        RecyclerView.LayoutManager g = rv.getLayoutManager();
        List<Integer> offsets = new ArrayList<>();
        for (View c : new View[] {g.findViewByPosition(2), g.findViewByPosition(3)})
            offsets.addAll(Arrays.asList(g.getLeftDecorationWidth(c), g.getTopDecorationHeight(c), g.getRightDecorationWidth(c), g.getBottomDecorationHeight(c)));
        // RecyclerView adds up the offsets of both decorations on each side, so each entry is the
        // sum for that side: left, top, right, bottom for the first car, then the second.
        assertEquals(Arrays.asList(2, 2, 7, 2, 5, 2, 2, 2), offsets);
    }

    @Test
    public void recyclerViewRefreshesOnlyWhenPulledAtTheTop() {
        ExRecycleView list = new ExRecycleView(activity);
        screen.addView(list);
        list.setAdapter(rows(30));
        final int[] refreshes = {0};
        // Counts refresh callbacks; the frame argument is not used.
        list.setOnPullRefreshListener(frame -> refreshes[0]++);
        idle(100);
        TextView tips = (TextView) list.findViewById(R.id.head_tips_tv);
        // 600 px of a 1500-px list moves the first row off the top, so a drag scrolls the list
        // back instead of refreshing.
        list.getRecycleView().scrollBy(0, 600);
        idle(100);
        pull(list, 300);   // the list scrolls back instead
        assertEquals(0, refreshes[0]);
        list.getRecycleView().scrollToPosition(0);
        idle(0);
        // Back at the top the same kind of drag, now 400 px, refreshes once.
        pull(list, 400);
        assertEquals(1, refreshes[0]);
        assertEquals("正在刷新", tips.getText().toString());
        list.refreshComplete();
        // After refreshComplete the header's closing animation needs the idle time before
        // isRefreshing turns false.
        idle(1000);
        assertFalse(list.isRefreshing());
        assertEquals("下拉刷新", tips.getText().toString());
    }

    @Test
    public void gridAndListDecorationsSpaceTheItems() {
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        // Item 3, for example, is in the right column of the second row: left 5, right 0, top 10,
        // bottom 0.
        grid.addItemDecoration(new RecyclerGridDecoration(10, Color.GRAY, false, true));
        grid.setAdapter(rows(8));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new RecyclerListDecoration(4, Color.GRAY, 0, 0));
        list.setAdapter(rows(2));
        screen.addView(grid);
        screen.addView(list);
        idle(0);
        RecyclerView.LayoutManager g = grid.getLayoutManager();
        for (int i = 0; i < 8; i++) {
            View c = grid.getChildAt(i);
            // equal columns with a 10-px gap; no edge above the first row, one below the last (full) row
            assertEquals("item " + i, Arrays.asList(i % 2 * 5, (1 - i % 2) * 5, i < 2 ? 0 : 10, i >= 6 ? 10 : 0),
                    Arrays.asList(g.getLeftDecorationWidth(c), g.getRightDecorationWidth(c), g.getTopDecorationHeight(c), g.getBottomDecorationHeight(c)));
        }
        // The last of the two rows also gets the 4-px divider below it.
        assertEquals(4, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(1)));
    }

    @Test
    public void imagePagerLoopsAndReportsTaps() throws Exception {
        final ImageViewPager pager = new ImageViewPager(activity);
        screen.addView(pager, new FrameLayout.LayoutParams(-1, 200));
        List<Object> images = Arrays.<Object>asList(gateway.url("/img/a.png"), gateway.url("/img/b.png"), gateway.url("/img/c.png"));
        pager.setImages(images);
        Object adapter = pager.getAdapter();
        // An equal list in a new object keeps the same adapter.
        pager.setImages(new ArrayList<>(images));
        assertSame(adapter, pager.getAdapter());
        final List<Integer> taps = new ArrayList<>();
        pager.setOnImageClickListener(taps::add);
        idle(0);
        // Wait until the first two pages have drawn their images before timing the turns.
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        pager.setInterval(1000);
        pager.startAutoScroll(1000);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            idle(1000);
            shown.add(pager.getCurrentItem());
        }
        // One turn per second, wrapping from 2 back to 0.
        assertEquals(Arrays.asList(1, 2, 0), shown);
        pager.stopAutoScroll();
        // Once stopped, 3 s pass with no turn.
        idle(3000);
        assertEquals(0, pager.getCurrentItem());
        // Each tapped page reports its image index to the listener.
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        assertTrue(taps.contains(0) && taps.contains(1));
    }

    @Test
    public void imageViewsLoadSizeAndRoundTheirImage() throws Exception {
        FrameLayout box = new FrameLayout(activity);
        // A 16-px box holding a wrap_content view for the 32 x 32 image.
        screen.addView(box, new FrameLayout.LayoutParams(16, -2));
        final GlideImageView wrap = new GlideImageView(activity);
        box.addView(wrap, new FrameLayout.LayoutParams(-2, -2));
        wrap.setImageUrl(gateway.url("/img/car.png"));   // 32 x 32
        final GlideImageView round = new GlideImageView(activity);
        screen.addView(round, new FrameLayout.LayoutParams(40, 40));
        round.setImageUrl(gateway.url("/img/car.png"));
        round.setShape(12, 0, Color.BLACK, 0);
        idle(0);
        waitFor(() -> wrap.getDrawable() != null && round.getDrawable() != null);
        // The image is scaled down to the box's 16 px, and the height follows the square image.
        assertEquals(Arrays.asList(16, 16), Arrays.asList(wrap.getLayoutParams().width, wrap.getLayoutParams().height));
        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        round.draw(new Canvas(shot));
        // With the shape set, the drawn corner pixel is transparent and the centre stays opaque.
        assertEquals(0, Color.alpha(shot.getPixel(0, 0)));
        assertEquals(255, Color.alpha(shot.getPixel(20, 20)));

        JxHeightImageView tall = new JxHeightImageView(activity);
        tall.setImageBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        tall.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An exact width of 300 and a 20 x 10 bitmap give 300 * 10 / 20 = 150.
        assertEquals(150, tall.getMeasuredHeight());
        tall.setImageDrawable(new ColorDrawable(Color.GRAY));   // a placeholder without a size
        tall.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A ColorDrawable has no size of its own, so the view measures as 0 x 0.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(tall.getMeasuredWidth(), tall.getMeasuredHeight()));
    }

    @Test
    public void richTextShowsImagesInTheirDeclaredSize() throws Exception {
        JxRichTextView text = new JxRichTextView(activity);
        screen.addView(text);
        // Relative src values are loaded against this URL.
        text.setBaseUrl(base + "/img/");
        text.setRichText("<p>车况良好<img src=\"a.png\"><img src=\"b.png\" width=\"20\" height=\"10\"></p>");
        assertTrue(text.getText().toString().startsWith("车况良好"));
        final ImageSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ImageSpan.class);
        assertEquals(2, spans.length);
        waitFor(() -> !spans[0].getDrawable().getBounds().isEmpty() && !spans[1].getDrawable().getBounds().isEmpty());
        // 32 x 32 is the image's own size, the same file as the car image above.
        assertEquals(new Rect(0, 0, 32, 32), spans[0].getDrawable().getBounds());   // no size given: its own
        // 20 x 10 dp doubles to 40 x 20 px at density 2.
        assertEquals(new Rect(0, 0, 40, 20), spans[1].getDrawable().getBounds());   // 20 x 10 dp
    }
}
