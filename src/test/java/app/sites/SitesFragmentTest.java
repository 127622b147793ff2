package app.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allinone.jobsinuae.R;
import com.allinone.jobsinuae.activity.CustomChromeActivity;
import com.allinone.jobsinuae.activity.MainActivity;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the sites screen as MainActivity starts it, against the stand-in server in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class SitesFragmentTest {

    private static final String CACHE = "{\"result\":["
            + "{\"site_name\":\"Cached Jobs\",\"site_image\":\"http://127.0.0.1/images/\",\"site_link\":\"http://127.0.0.1/jobs\"},"
            + "{\"site_name\":\"Cached Careers\",\"site_image\":\"images/careers.png\",\"site_link\":\"http://127.0.0.1/careers\"}]}";

    private Process server;
    private MainActivity activity;

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private void startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.php_url)).getPort();
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/SitesServer.java", String.valueOf(port), "stubs/sites.tsv").start();
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    private RecyclerView launch(String cachedJson) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sites_JSON_VALUE", cachedJson).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity.findViewById(R.id.gridView);
    }

    // Lets Volley's threads answer until the condition holds, running the main looper meanwhile
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    private String cached() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("sites_JSON_VALUE", "");
    }

    private static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.commonName)).getText().toString();
    }

    private static void tap(RecyclerView grid, View cell) {
        long now = SystemClock.uptimeMillis();
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startShowsDialogThenServerSitesAndCachesThem() throws Exception {
        startServer();
        RecyclerView grid = launch("");
        assertTrue(activity.getSupportActionBar().isShowing());
        // The latest dialog is the one last shown; the answer may already have dismissed it
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.please_wait), shadowOf(dialog).getMessage());

        await(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Careers Portal", title(grid, 0));
        assertEquals("Job Board", title(grid, 1));
        assertFalse(dialog.isShowing());
        assertTrue(cached().startsWith("{\"result\":[{\"site_name\":\"Careers Portal\""));
    }

    @Test
    public void unreachableServerDismissesDialogAndLeavesGridEmpty() throws Exception {
        RecyclerView grid = launch("");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("", cached());
    }

    @Test
    public void cacheFillsGridAtOnceAndIsRefreshedFromServer() throws Exception {
        startServer();
        RecyclerView grid = launch(CACHE);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Cached Jobs", title(grid, 0));

        await(() -> cached().contains("Job Board"));
        assertTrue(cached().contains("Careers Portal"));
    }

    @Test
    public void malformedCacheLeavesGridEmpty() {
        assertEquals(0, launch("{\"result\": [").getAdapter().getItemCount());
    }

    @Test
    public void cellWithoutImageNameCentresTitleElseShowsPlaceholder() {
        RecyclerView grid = launch(CACHE);
        TextView title = cell(grid, 0).findViewById(R.id.commonName);
        int[] rules = ((RelativeLayout.LayoutParams) title.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_VERTICAL]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(20 * activity.getResources().getDisplayMetrics().density, title.getTextSize(), 0.01f);

        ImageView image = cell(grid, 1).findViewById(R.id.commonImage);
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensSiteWithNetworkElseShowsToast() {
        RecyclerView grid = launch(CACHE);
        tap(grid, cell(grid, 1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomChromeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cached Careers", intent.getStringExtra("page_title"));
        assertEquals("images/careers.png", intent.getStringExtra("page_image"));
        CustomChromeActivity page = Robolectric.buildActivity(CustomChromeActivity.class, intent).setup().get();
        assertEquals("Cached Careers", page.getTitle().toString());
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/careers", shadowOf(webView).getLastLoadedUrl());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(grid, cell(grid, 0));
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scrollingUpHidesActionBarAndDownShowsIt() {
        StringBuilder many = new StringBuilder("{\"result\":[");
        for (int i = 0; i < 40; i++) {
            many.append(i == 0 ? "" : ",").append("{\"site_name\":\"Site ").append(i)
                    .append("\",\"site_image\":\"/\",\"site_link\":\"http://127.0.0.1/\"}");
        }
        RecyclerView grid = launch(many.append("]}").toString());
        long now = SystemClock.uptimeMillis();
        grid.scrollBy(0, 600);
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(activity.getSupportActionBar().isShowing());
        grid.scrollBy(0, -300);
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The action bar slides back in
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
