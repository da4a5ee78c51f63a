/*
 * Provides the helpers the messages tests share on top of AppTestSupport. They read ListView rows
 * through adapters, trigger a pull-up, write picture files and answer the image picker, and swap
 * stub server routes. Route swapping keeps state across calls: real saves each route's own handler
 * in a static map the first time a key is touched, and failPages wraps that handler. restoreRoutes
 * routes every saved key back and empties the map after each test. The row helpers work in adapter
 * positions, so a pull list's header counts as position 0.
 */
package com.ixrelin.sharebar.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.AppTestSupport;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the messages tests share: reading list rows, pulling a list up, picking pictures, a server call that fails. */
abstract class MessagesTestSupport extends AppTestSupport {

    /** The server's own handlers of the routes a test changed, put back after it. */
    private static final Map<String, StubServer.Api> real = new HashMap<>();

    /** The server's own handler of a route key, kept to be put back after the test. */
    @SuppressWarnings("unchecked")
    static StubServer.Api real(String key) {
        // The handler comes from the server's private static routes map, whose keys are
        // lower-cased here; an unknown key yields null.
        StubServer.Api api = ((Map<String, StubServer.Api>) ReflectionHelpers.getStaticField(StubServer.class, "routes")).get(key.toLowerCase(Locale.ROOT));
        // putIfAbsent keeps the first handler saved. A later call, made after the route was
        // replaced, still returns and restores the server's own handler rather than a wrapper.
        real.putIfAbsent(key, api);
        return real.get(key);
    }

    @After
    public void restoreRoutes() {
        // Each saved key is routed back to its own handler. Clearing the map keeps the next test
        // from restoring entries it never changed.
        real.forEach(StubServer::route);
        real.clear();
    }

    /**
     * Answers a paged route as the server does, except that each page listed fails once with a network
     * error (the server answers 500); returns the pages asked for, in order.
     */
    static List<Integer> failPages(String key, String pageField, Integer... pages) {
        StubServer.Api api = real(key);
        // A mutable copy, because each page is removed once it has failed: for pages 1 and 2, the
        // requests 1, 2, 2 fail, fail, then pass.
        List<Integer> failing = new ArrayList<>(Arrays.asList(pages));
        // Synchronized because the handler may append while the test thread polls its size.
        List<Integer> asked = Collections.synchronizedList(new ArrayList<>());
        StubServer.route(key, call -> {
            asked.add(call.integer(pageField));
            // The cast selects remove(Object) over remove(int index), so the page number is
            // removed as a value, not used as an index.
            if (failing.remove((Integer) call.integer(pageField))) {
                throw new IOException("网络断了");
            }
            return api.handle(call);
        });
        return asked;
    }

    static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A pull list wraps a ListView, and that inner view holds the adapter and rows.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The adapter position of the row whose view `id` shows `text` (pull lists count their header), or -1. */
    static int position(ListView list, int id, String text) {
        Adapter adapter = list.getAdapter();
        // Each row is built fresh with getView, so rows off screen are found too. A null adapter
        // gives -1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows lacking the id, or where it is not a TextView, such as a header, are skipped.
            if (row.findViewById(id) instanceof TextView && text(row, id).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The row the list shows at an adapter position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Data rows (without the pull list's header and footer). */
    static int items(ListView list) {
        // An adapter of 13 entries that includes one header gives 12.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** What a pull-up gesture ends in: the list's OnRefreshListener2.onPullUpToRefresh. */
    @SuppressWarnings("unchecked")
    static void pullUp(Activity activity, int id) throws Exception {
        pullUp((PullToRefreshListView) activity.findViewById(id));
    }

    /** A picture file (noise, so it is not tiny) where the image picker looks. */
    static File picture() throws Exception {
        // Written to the public pictures folder, where pick then looks the file up by name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // nanoTime keeps each file name distinct, so two pictures in one test are told apart.
        File file = new File(dir, "photo_" + System.nanoTime() + ".png");
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        // Seeding from the name makes each file's noise reproducible.
        Random random = new Random(file.getName().hashCode());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 90; y++) {
                // Random colours make the PNG compress poorly, so the file is large enough for a
                // compressed upload to come out smaller.
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the picker that `host` started: ticks the files in the selector replacement and taps its done button (none: cancel). */
    static void pick(Activity host, File... files) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // With no files, the host gets RESULT_CANCELED and no data, as from a cancelled picker.
        if (files.length == 0) {
            shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        // The picker is built from the intent the host started, so it runs with the host's
        // options.
        Activity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The image list is the root's third child and the done button its first; both lookups
        // depend on the selector's layout.
        ListView images = (ListView) root.getChildAt(2);
        for (File file : files) {
            for (int i = 0; i < images.getAdapter().getCount(); i++) {
                // Adapter items are matched against the file name.
                if (images.getAdapter().getItem(i).equals(file.getName())) {
                    images.performItemClick(null, i, i);
                }
            }
        }
        // Tapping done sets the picker's result, which is then delivered to the host as the answer
        // to its request.
        root.getChildAt(0).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), result);
    }
}
