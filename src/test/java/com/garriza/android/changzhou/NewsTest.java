/*
 * Exercises the news tab list and the article screen through the bridge object the article WebView
 * registers as "news". The list test waits for columns and rows, pages in more rows, and opens the
 * first data row. Since page scripts do not run here, article tests call the bridge methods
 * directly and fire onPageFinished by hand to start picture loading. They then watch
 * getLastLoadedUrl for the javascript: URLs the activity loads. Further tests cover a picture set
 * with no pictures, storage unmounted, the font size choice carrying over, and opening from the
 * cache with the server stopped.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.base.interfaces.NewsDetailJSCallback;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.news.NewsDetailActivity;
import com.zenbefen.android.main.photo.PhotoDetailActivity;
import com.zenbefen.android.main.vod.VideoPlayerActivity;
import com.zenbefen.android.main.vote.VoteDetailActivity;
import com.zenbefen.android.widget.tab_viewpager.TagViewPagerLayout4;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

public class NewsTest extends ContentTestBase {

    @Test
    public void newsTabShowsColumnsHeadlinesAndOpensARow() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.tab_news_btn).performClick();
        waitFor(() -> { // the columns, then the first column's rows
            View tabs = main.findViewById(R.id.tagViewPager);
            // All three must hold at once: the layout exists, its pager has an adapter, and the
            // visible page shows the first headline.
            return tabs != null && ((TagViewPagerLayout4) tabs).mViewPager.getAdapter() != null && hasText(currentPage(tabs), "本周末全市气温回升");
        }, 20000);
        View page = currentPage(main.findViewById(R.id.tagViewPager));
        ListView list = (ListView) page.findViewById(R.id.tag_listView);
        // The picture pager at the top of the first column holds two slides.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.imgViewPager)).getAdapter().getCount());
        assertTrue(hasText(list, "本周末全市气温回升"));
        int rows = list.getAdapter().getCount();
        // After loading more, the adapter must hold more rows than the first page, including a
        // headline that only the next page has.
        loadMore(list);
        assertTrue(list.getAdapter().getCount() > rows);
        assertTrue(hasText(list, "市民文化节系列活动启动"));

        // Skipping the header views makes this the first news row, which opens article "3".
        clickRow(list, list.getHeaderViewsCount());
        Intent open = nextStarted(main, 1000);
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("id"));
    }

    @Test
    public void articlePageGetsItsBodyAndOpensPicturesVideoAndVote() throws Exception {
        NewsDetailActivity article = openHeadline();
        WebView web = (WebView) article.findViewById(R.id.webView);
        NewsDetailJSCallback news = (NewsDetailJSCallback) shadowOf(web).getJavascriptInterface("news");
        assertEquals("城市地铁二号线开通试运营", news.getTitle());
        assertEquals("常州日报", news.getSource());
        String body = news.getBody();
        // The body is rewritten before the page sees it. Markers are removed, and picture sets,
        // videos, lists and links become calls into the bridge.
        assertFalse(body.contains("m2o_mark"));
        assertTrue(body.contains("openImageUrls('tuji_801')"));
        assertTrue(body.contains("openVideoUrl('livmedia_203')"));
        assertTrue(body.contains("<li>南大街</li>"));
        assertTrue(body.contains("window.news.goToLink('news#2')"));

        // The loaded page fetches its pictures; a tap then opens the viewer at the tapped one.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/newspage.html");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("files/card/red.png"), 20000); // the last picture (the video's) is in
        // blue.png is the second of the article's four pictures, so the viewer opens at "2/4".
        news.openImageUrl(server.getUrl() + "files/card/blue.png");
        Intent viewer = nextStarted(article, 500);
        // The viewer is started by an action, the package name plus ".viewimgs", not by a class
        // name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".viewimgs", viewer.getAction());
        // Gives the implicit intent the class that the manifest resolves it to, so it can be
        // launched here.
        viewer.setClassName(article, article.getPackageManager().resolveActivity(viewer, 0).activityInfo.name);
        Activity photos = launch(viewer);
        assertEquals(PhotoDetailActivity.class, photos.getClass());
        settle(300);
        assertEquals("2/4", ((TextView) photos.findViewById(R.id.photo_detail_index)).getText().toString());

        news.openVideoUrl("livmedia_203");
        Intent video = nextStarted(article, 500);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // Video id livmedia_203 maps to files/vod/203.mp4 on the server.
        assertEquals(server.getUrl() + "files/vod/203.mp4", video.getStringExtra("url"));
        // "vote#3" is a type#id link and opens the vote detail screen.
        news.goToLink("vote#3");
        assertEquals(VoteDetailActivity.class.getName(), nextStarted(article, 500).getComponent().getClassName());
    }

    @Test
    public void aTapOnAPictureNotYetLoadedReloadsItOnTheMainThread() throws Exception {
        NewsDetailActivity article = openHeadline();
        WebView web = (WebView) article.findViewById(R.id.webView);
        NewsDetailJSCallback news = (NewsDetailJSCallback) shadowOf(web).getJavascriptInterface("news");
        // The body is fetched first, as the page would, before any picture is tapped.
        news.getBody();
        String picture = server.getUrl() + "files/card/blue.png";
        Thread bridge = new Thread(() -> news.openImageUrl(picture)); // the page's script calls on its own thread
        bridge.start();
        bridge.join();
        // The bridge thread has returned, but nothing is loaded yet. The reload is posted to the
        // main looper and runs only during the settle that follows.
        assertFalse(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(picture));
        settle(50);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(picture));
        settle(1000); // its download and the pictures after it

        String poster = server.getUrl() + "files/card/red.png"; // the video's, not loaded yet either
        Thread video = new Thread(() -> news.openVideoUrl("livmedia_203"));
        video.start();
        video.join();
        // The video tap also defers loading its poster to the main thread.
        assertFalse(shadowOf(web).getLastLoadedUrl().contains(poster));
        settle(50);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(poster));
    }

    @Test
    public void anImageSetWithoutItsPicturesIsLeftOutAndThePageLoadsTheRest() throws Exception {
        // Article "5" has a picture set whose pictures are missing.
        NewsDetailActivity article = (NewsDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", "5"));
        WebView web = (WebView) article.findViewById(R.id.webView);
        // The activity loads "javascript:getBody()" once the body is ready. Waiting for it avoids
        // reading the bridge too early.
        waitFor(() -> "javascript:getBody()".equals(shadowOf(web).getLastLoadedUrl()), 20000);
        String body = ((NewsDetailJSCallback) shadowOf(web).getJavascriptInterface("news")).getBody();
        assertTrue(body.contains("files/ad/launch.png"));
        // The set is dropped entirely, while the article's other picture stays.
        assertFalse(body.contains("openImageUrls"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/newspage.html");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("files/ad/launch.png"), 20000);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("files/ad/launch.png"));
    }

    @Test
    public void articlePicturesShowWithoutExternalStorage() throws Exception {
        // With external storage unmounted, pictures must still be saved to some local file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        NewsDetailActivity article = openHeadline();
        WebView web = (WebView) article.findViewById(R.id.webView);
        String body = ((NewsDetailJSCallback) shadowOf(web).getJavascriptInterface("news")).getBody();
        // The first src_link in the body gives the local path the picture will be written to.
        Matcher link = Pattern.compile("src_link='file://([^']*)'").matcher(body);
        assertTrue(link.find());
        File picture = new File(link.group(1));
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/newspage.html");
        // Passes only once that file exists and holds data.
        waitFor(() -> picture.isFile() && picture.length() > 0, 10000);
        assertTrue(picture.getPath(), picture.isFile() && picture.length() > 0);
    }

    @Test
    public void chosenFontSizeIsKeptForTheNextArticle() throws Exception {
        NewsDetailActivity article = openHeadline();
        article.findViewById(R.id.textsize_img).performClick();
        // The size buttons live in a popup window, which is reached through the application's
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.font_big_rb).performClick();
        WebView web = (WebView) article.findViewById(R.id.webView);
        assertEquals("javascript:showBigSize()", shadowOf(web).getLastLoadedUrl());

        // Relaunching with the same intent opens the same article again. The new page's bridge
        // reports size 1, the value left by the big size choice.
        NewsDetailActivity again = (NewsDetailActivity) launch(article.getIntent());
        WebView web2 = (WebView) again.findViewById(R.id.webView);
        assertEquals(1, ((NewsDetailActivity.MyJavaScriptInterface) shadowOf(web2).getJavascriptInterface("news")).getTextSize());
    }

    @Test
    public void articleReadBeforeOpensFromTheCacheWhenTheServerIsGone() throws Exception {
        NewsDetailActivity article = openHeadline();
        // Stopping the server makes the relaunched article's request fail.
        server.stop();
        NewsDetailActivity offline = (NewsDetailActivity) launch(article.getIntent());
        WebView web = (WebView) offline.findViewById(R.id.webView);
        NewsDetailJSCallback news = (NewsDetailJSCallback) shadowOf(web).getJavascriptInterface("news");
        waitFor(() -> "javascript:getBody()".equals(shadowOf(web).getLastLoadedUrl()), 20000); // the failed reply, then the cache
        assertEquals("城市地铁二号线开通试运营", news.getTitle());
        // The failure layout stays hidden because the cached article was shown instead.
        assertEquals(View.GONE, offline.findViewById(R.id.loading_failure_layout).getVisibility());
        // Restarts a server from the same data folder, with port argument 0, in the shared field
        // the later steps use.
        server = new ApiServer(new File("stubs/server/data"), 0).start();
    }
}
