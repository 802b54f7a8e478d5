/*
 * Checks the 2601 end-card template layer built by EndCardTemplateFactory: how style visibility is
 * applied and remembered, how template data fills price, saving, sold count, title and cta, and
 * how the main image is fetched through the flow callback and followed by a blurred background
 * made on a background thread. Downloads never hit the network; the flow lambda records each
 * request and its result consumer, and tests answer them by hand. Several tests detach or destroy
 * a layer before an answer arrives to show that late results are dropped.
 */
package com.vallania.sdk.flow.components.endcard.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vallania.sdk.R;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.endcard.EndCardListener;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateOrientation;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class EndCardTemplatesTest {
    private FrameLayout overlay;
    private final List<ApiCallConfig> calls = new ArrayList<>();
    private final List<Consumer<Object>> answers = new ArrayList<>();
    /**
     * Each file download the layer asks for lands here; calls and answers share an index, so
     * answers.get(i) completes calls.get(i).
     */
    private final BaseFullscreenContainer.ContainerCallback flow = (config, onResult) -> {
        calls.add(config);
        answers.add(onResult);
    };

    @Before
    public void setUp() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        overlay = new FrameLayout(activity);
        activity.rootLayout.addView(overlay);
    }

    private EndCard2601Layer layer(boolean clickable, String templateData) throws Exception {
        AdResponse response = new AdResponse(new JSONObject("{\"endcard1_id\":2601,\"template_data\":" + templateData + "}"));
        // Tests need every field of the concrete layer, so the factory result is cast to
        // EndCard2601Layer.
        return (EndCard2601Layer) EndCardTemplateFactory.create(clickable, 1, 1, response, overlay, flow, null);
    }

    private static File png() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("endcard", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits up to five seconds for each thread named "BackgroundJob", then drains the main looper
     * so results posted back from those threads are applied.
     */
    private static void finishBackgroundWork() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BackgroundJob")) {
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNoImageState(EndCard2601Layer layer) {
        // State 2 is the fallback with no image: image area hidden, info panel shown, no
        // background image, and a dark root color.
        assertEquals(2, layer.state);
        assertEquals(View.GONE, layer.imageArea.getVisibility());
        assertEquals(View.VISIBLE, layer.infoPanel.getVisibility());
        assertEquals(View.GONE, layer.backgroundView.getVisibility());
        assertEquals(overlay.getResources().getColor(R.color.vallania_end_card_dark),
                ((ColorDrawable) layer.rootView.getBackground()).getColor());
    }

    @Test
    public void styleIsAppliedToTheRootAndDecidesWhatIsEnabled() throws Exception {
        // The same 2601 response gives no layer when the second argument is 2 rather than 1.
        assertNull(EndCardTemplateFactory.create(true, 2, 1,
                new AdResponse(new JSONObject("{\"endcard1_id\":2601}")), overlay, flow, null));
        EndCard2601Layer layer = layer(true, "{}");

        layer.applyStyle(new TemplateStyle(new JSONObject("{\"portrait\":{\"title\":{\"visible\":0},"
                + "\"cta\":{\"visible\":1},\"price\":{}},\"landscape\":{\"cta\":{\"visible\":0}}}")), TemplateOrientation.PORTRAIT);
        assertEquals(View.GONE, layer.titleView.getVisibility());
        assertEquals(View.VISIBLE, layer.ctaView.getVisibility());
        assertFalse(layer.isStyleEnabled("title"));
        assertTrue(layer.isStyleEnabled("cta"));
        // An empty style entry and an unknown key both count as enabled.
        assertTrue(layer.isStyleEnabled("price"));
        assertTrue(layer.isStyleEnabled("unknown"));

        // Null arguments keep the earlier flags, so title stays disabled.
        layer.applyTemplateStyle(null, null);
        assertFalse(layer.isStyleEnabled("title"));
        // A new style replaces the old flags: title is enabled again and only the landscape cta is
        // off.
        layer.applyStyle(new TemplateStyle(new JSONObject("{\"landscape\":{\"cta\":{\"visible\":0}}}")), TemplateOrientation.LANDSCAPE);
        assertTrue(layer.isStyleEnabled("title"));
        assertFalse(layer.isStyleEnabled("cta"));
        layer.release();
        // Release resets every key to enabled.
        assertTrue(layer.isStyleEnabled("cta"));
    }

    @Test
    public void delegateFillsPriceSavingSoldCountTitleAndCta() throws Exception {
        EndCard2601Layer layer = layer(true, "{\"currency\":\"$\",\"price\":\"19.99\",\"original_price\":\"29.99\","
                + "\"sold_count\":\"1.2k sold\",\"title\":\"Desk lamp\",\"cta_text\":\"\",\"button_animation\":1}");
        assertEquals("$19.99", layer.priceView.getText().toString());
        assertEquals(overlay.getResources().getColor(R.color.zm_template_theme_color), layer.priceView.getCurrentTextColor());
        // The saving is original minus price, 29.99 - 19.99 = 10.00, shown with the currency and
        // two decimals.
        assertEquals("Save $10.00", layer.saveView.getText().toString());
        assertEquals("1.2k sold", layer.soldCountView.getText().toString());
        assertEquals("Desk lamp", layer.titleView.getText().toString());
        // An empty cta_text falls back to "View More", and button_animation 1 gives the cta an
        // animation.
        assertEquals("View More", layer.ctaView.getText().toString());
        assertNotNull(layer.ctaView.getAnimation());
        List<String> clicks = new ArrayList<>();
        layer.setListener(new EndCardListener(null) {
            @Override
            public void onIconClick() {
            }

            @Override
            public void onContentClick() {
                clicks.add("content");
            }
        });
        layer.ctaView.performClick();
        assertEquals(List.of("content"), clicks);

        // Here the price 30 is above the original 29.99, so no saving shows; no sold_count hides
        // that view; a non-clickable layer puts no listener on the cta.
        layer = layer(false, "{\"currency\":\"$\",\"price\":\"30\",\"original_price\":\"29.99\",\"cta_text\":\"Buy\"}");
        assertEquals(View.GONE, layer.saveView.getVisibility());
        assertEquals(View.GONE, layer.soldCountView.getVisibility());
        assertEquals("Buy", layer.ctaView.getText().toString());
        assertFalse(layer.ctaView.hasOnClickListeners());
    }

    @Test
    public void mainImageLoadsThroughTheFlowThenABlurredBackgroundShows() throws Exception {
        EndCard2601Layer layer = layer(true, "{\"image_url\":\"https://cdn.example/lamp.png\"}");
        // The image is requested through the flow's storage download API with the URL as
        // "file_url", not fetched by the layer itself.
        assertEquals("@{Storage.downloadFile()}", calls.get(0).api);
        assertEquals("https://cdn.example/lamp.png", calls.get(0).params.get("file_url"));
        // State 1 while the download is pending, with the info panel invisible but still taking
        // space.
        assertEquals(1, layer.state);
        assertEquals(View.INVISIBLE, layer.infoPanel.getVisibility());

        // Answering with a real PNG file and idling the looper moves the layer to state 0 with the
        // decoded bitmap shown.
        answers.get(0).accept(png());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layer.state);
        assertSame(layer.delegate.mainImage, ((BitmapDrawable) layer.mainImageView.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, layer.imageFrame.getVisibility());
        assertEquals(View.VISIBLE, layer.infoPanel.getVisibility());
        // Once the image is shown, the image area gets a layout weight of 8.
        assertEquals(8f, ((LinearLayout.LayoutParams) layer.imageArea.getLayoutParams()).weight, 0f);

        // The blur runs on a BackgroundJob thread, so it only appears after that thread is joined
        // and the looper drained.
        finishBackgroundWork();
        assertNotNull(layer.delegate.blurredBackground);
        assertSame(layer.delegate.blurredBackground, ((BitmapDrawable) layer.backgroundView.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, layer.backgroundView.getVisibility());
    }

    @Test
    public void withoutAnImageTheLayerFallsBackAndResultsAfterDestroyAreDropped() throws Exception {
        assertNoImageState(layer(true, "{}"));

        EndCard2601Layer failed = layer(true, "{\"image_url\":\"https://cdn.example/a.png\"}");
        // A non-file answer counts as a failed download and gives the same fallback state as no
        // URL.
        answers.get(0).accept("download failed");
        shadowOf(Looper.getMainLooper()).idle();
        assertNoImageState(failed);

        EndCard2601Layer detached = layer(true, "{\"image_url\":\"https://cdn.example/b.png\"}");
        // The layer is detached before its answer arrives, so the result is dropped: it stays in
        // state 1 and holds no image.
        overlay.removeView(detached.rootView);
        answers.get(1).accept(png());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detached.state);
        assertNull(detached.delegate.mainImage);

        EndCard2601Layer late = layer(true, "{\"image_url\":\"https://cdn.example/c.png\"}");
        answers.get(2).accept(png());
        // Destroying the delegate after the answer but before the looper runs drops both the main
        // image and the blurred background.
        late.delegate.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        finishBackgroundWork();
        assertEquals(1, late.state);
        assertNull(late.delegate.mainImage);
        assertNull(late.delegate.blurredBackground);
        assertEquals(View.GONE, late.backgroundView.getVisibility());

        EndCard2601Layer blurFailed = layer(true, "{}");
        // With the root background cleared, onFallback hides the background view and gives the
        // root a background again.
        blurFailed.rootView.setBackground(null);
        new EndCardLayerCallback(blurFailed).onFallback();
        assertEquals(View.GONE, blurFailed.backgroundView.getVisibility());
        assertNotNull(blurFailed.rootView.getBackground());
    }
}
