/*
 * Tests GoogleBilling's static calls by the messages they send to Unity, which appear in the log
 * under the tag Unity as StoreUtility.Method: payload. unity() idles the main looper, strips the
 * prefix and clears the log, so each check sees only what the calls since the last check produced.
 * BillingClient.Host is told beforehand what products exist, what the next purchase returns and
 * what response code comes next. Purchase signatures come from two RSA key pairs, one matching the
 * public key GoogleBilling is given and one that does not. Each test runs on a new
 * UnityPlayerActivity and ends with Destroy, an empty key and Host.reset.
 */
package com.meldaro.StoreKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.Host;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    /**
     * Only playKey's public half is given to GoogleBilling; otherKey signs the same data to make a
     * signature that public key rejects.
     */
    private static KeyPair playKey;
    private static KeyPair otherKey;
    /**
     * Base64 of the encoded RSA public key, the form setPublicKey and Security.verifyPurchase
     * take.
     */
    private static String publicKey;

    /**
     * Generated once for the whole class, so every test shares both key pairs.
     */
    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        playKey = generator.generateKeyPair();
        otherKey = generator.generateKeyPair();
        publicKey = java.util.Base64.getEncoder().encodeToString(playKey.getPublic().getEncoded());
    }

    @Before
    public void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ShadowLog.clear();
    }

    @After
    public void endGame() {
        // Undoes each test's connection, key and Host setup; a test that sets no key therefore
        // verifies against an empty key, so its signatures fail to verify.
        GoogleBilling.Destroy();
        GoogleBilling.setPublicKey("");
        Host.reset();
    }

    private static String sign(KeyPair key, String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes of the purchase JSON, then base64. A signature made
        // this way with playKey passes verifyPurchase, and one made with otherKey fails.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return java.util.Base64.getEncoder().encodeToString(signer.sign());
    }

    /** What StoreUtility received since the last call, as "method: message". */
    private static List<String> unity() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        // Each Unity message starts with StoreUtility., which is cut off so the list reads as
        // method: message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            heard.add(item.msg.substring("StoreUtility.".length()));
        }
        ShadowLog.clear();
        return heard;
    }

    /**
     * Fails unless exactly one message came and it is for method, then parses the text after
     * "method: " (the +2 skips the colon and space) as a JSON object.
     */
    private static JSONObject only(String method) throws Exception {
        List<String> heard = unity();
        assertEquals(heard.toString(), 1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith(method + ": "));
        return new JSONObject(heard.get(0).substring(method.length() + 2));
    }

    private static JSONArray onlyArray(String method) throws Exception {
        List<String> heard = unity();
        assertEquals(heard.toString(), 1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith(method + ": "));
        return new JSONArray(heard.get(0).substring(method.length() + 2));
    }

    /**
     * Connects and offers an in-app product gems and a subscription vip, then queries gems,
     * because a purchase fails before its product has been queried. The messages these calls send
     * are discarded.
     */
    private static void connectAndOffer() {
        GoogleBilling.init();
        // The amount is the price in millionths: 1990000 comes back as PriceAmount 1.99.
        Host.offer(ProductType.INAPP, "gems", "Gems", "A bag of gems", "$1.99", "USD", 1990000);
        Host.offer(ProductType.SUBS, "vip", "VIP", "Monthly VIP", "$4.99", "USD", 4990000);
        GoogleBilling.queryInAppProducts(new String[]{"gems"});
        unity();
    }

    @Test
    public void connectQueryBuyConsumeAndRestoreOrders() throws Exception {
        // The key is set before init, so purchase signatures get checked; connecting sends
        // OnGooglePlayConnectSuccess with an empty message.
        GoogleBilling.setPublicKey(publicKey);
        GoogleBilling.init();
        assertEquals(List.of("OnGooglePlayConnectSuccess: "), unity());

        Host.offer(ProductType.INAPP, "gems", "Gems", "A bag of gems", "$1.99", "USD", 1990000);
        // unknown was never offered, so it is dropped and the query still succeeds, with one
        // product.
        GoogleBilling.queryInAppProducts(new String[]{"gems", "unknown"});
        JSONArray products = onlyArray("OnQueryProductSuccess");
        assertEquals(1, products.length());
        JSONObject gems = products.getJSONObject(0);
        assertEquals("gems", gems.getString("ID"));
        assertEquals("A bag of gems", gems.getString("Description"));
        assertEquals("Gems", gems.getString("Title"));
        assertEquals("inapp", gems.getString("Type"));
        assertEquals("$1.99", gems.getString("Price"));
        assertEquals("USD", gems.getString("PriceCurrencyCode"));
        assertEquals(1.99, gems.getDouble("PriceAmount"), 1e-9);

        // The signature covers this exact JSON text; SignatureFlag is the string "true" when it
        // verifies against publicKey, not a boolean.
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\"}";
        Host.pay("gems", PurchaseState.PURCHASED, "GPA.1", "token-1", json, sign(playKey, json));
        GoogleBilling.purchase("gems", "player-7");
        JSONObject paid = only("OnPurchaseSuccess");
        assertEquals("GPA.1", paid.getString("TransactionID"));
        assertEquals("token-1", paid.getString("PurchaseToken"));
        assertEquals("player-7", paid.getString("ObfuscatedAccountId"));
        assertEquals("gems", paid.getString("ProductID"));
        assertEquals("true", paid.getString("SignatureFlag"));
        assertFalse(paid.getBoolean("IsAcknowledged"));
        assertEquals(PurchaseState.PURCHASED, paid.getInt("PurchaseState"));

        // An unconsumed purchase is listed as incomplete until consumePurchaseAsync takes its
        // token; afterwards the list is empty, and consuming the same token again fails.
        GoogleBilling.queryIncompleteOrder();
        JSONArray incomplete = onlyArray("OnQueryIncompleteOrderFinish");
        assertEquals("token-1", incomplete.getJSONObject(0).getString("PurchaseToken"));

        GoogleBilling.consumePurchaseAsync("token-1");
        assertEquals(List.of("OnConsumeSuccess: "), unity());
        GoogleBilling.queryIncompleteOrder();
        assertEquals(List.of("OnQueryIncompleteOrderFinish: []"), unity());
        GoogleBilling.consumePurchaseAsync("token-1");
        assertEquals(List.of("OnConsumeFailed: "), unity());
    }

    @Test
    public void subscriptionsAreQueriedAsSubscriptionsAcknowledgedAndListed() throws Exception {
        connectAndOffer();
        // A subscription query drops the in-app id gems and returns only vip, typed subs, with an
        // empty Price string.
        GoogleBilling.querySubscribeProducts(new String[]{"vip", "gems"});
        JSONArray products = onlyArray("OnQueryProductSuccess");
        assertEquals(1, products.length());
        assertEquals("vip", products.getJSONObject(0).getString("ID"));
        assertEquals("subs", products.getJSONObject(0).getString("Type"));
        assertEquals("", products.getJSONObject(0).getString("Price"));

        // No key is set in this test, so the signature cannot verify and SignatureFlag is "false".
        Host.pay("vip", PurchaseState.PURCHASED, "GPA.2", "token-2", "{}", "c2ln");
        GoogleBilling.purchase("vip", "player-7");
        assertEquals("false", only("OnPurchaseSuccess").getString("SignatureFlag"));
        // Acknowledging reports through OnConsumeSuccess; a second acknowledge of the same token
        // sends nothing.
        GoogleBilling.acknowledgePurchaseAsync("token-2");
        assertEquals(List.of("OnConsumeSuccess: "), unity());
        GoogleBilling.acknowledgePurchaseAsync("token-2");
        assertEquals(List.of(), unity());

        // The acknowledged subscription is listed by querySubscribeOrder but not by
        // queryIncompleteOrder.
        GoogleBilling.querySubscribeOrder();
        JSONObject vip = onlyArray("OnQuerySubscribeFinish").getJSONObject(0);
        assertEquals("token-2", vip.getString("PurchaseToken"));
        assertTrue(vip.getBoolean("IsAcknowledged"));
        GoogleBilling.queryIncompleteOrder();
        assertEquals(List.of("OnQueryIncompleteOrderFinish: []"), unity());
    }

    @Test
    public void failedSetupAndDisconnectReportConnectFailed() {
        // Code 3 is set for the next response only, so setup fails with Host's message.
        // connectGoogleStore then connects, and a later disconnect reports failure with
        // "disconnected".
        Host.answerNext(3, "billing unavailable");
        GoogleBilling.init();
        assertEquals(List.of("OnGooglePlayConnectFailed: billing unavailable"), unity());
        GoogleBilling.connectGoogleStore();
        assertEquals(List.of("OnGooglePlayConnectSuccess: "), unity());
        Host.disconnect();
        assertEquals(List.of("OnGooglePlayConnectFailed: disconnected"), unity());
    }

    @Test
    public void emptyOrFailedQueriesAndUnknownProducts() throws Exception {
        GoogleBilling.init();
        unity();
        // A purchase made before any product query fails with product not found.
        GoogleBilling.purchase("gems", "");
        assertEquals("product not found! please contact developer", only("OnPurchaseFailed").getString("Error"));

        // When every queried id is unknown, the query fails instead of succeeding with an empty
        // list.
        GoogleBilling.queryInAppProducts(new String[]{"unknown"});
        List<String> heard = unity();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("OnQueryProductFailed: "));

        Host.offer(ProductType.INAPP, "gems", "Gems", "A bag of gems", "$1.99", "USD", 1990000);
        // An error code on a product query becomes "queryProducts error:" followed by the code.
        Host.answerNext(6, "error");
        GoogleBilling.queryInAppProducts(new String[]{"gems"});
        assertEquals(List.of("OnQueryProductFailed: queryProducts error:6"), unity());

        // The same query succeeds right after, so answerNext affects only the next call. Buying an
        // id outside the queried list then fails with sku not found and names that id.
        GoogleBilling.queryInAppProducts(new String[]{"gems"});
        unity();
        GoogleBilling.purchase("coins", "");
        JSONObject failed = only("OnPurchaseFailed");
        assertEquals("sku not found! please contact developer", failed.getString("Error"));
        assertEquals("coins", failed.getString("ProductID"));
    }

    @Test
    public void unpaidPendingAndFailedPurchases() throws Exception {
        GoogleBilling.setPublicKey(publicKey);
        connectAndOffer();
        // With no Host.pay arranged for this purchase, it is reported as canceled.
        GoogleBilling.purchase("gems", "");
        assertEquals(List.of("OnPurchaseCanceled: "), unity());

        String json = "{\"orderId\":\"GPA.3\"}";
        // Signed with otherKey, the purchase still succeeds, but SignatureFlag is "false".
        Host.pay("gems", PurchaseState.PURCHASED, "GPA.3", "token-3", json, sign(otherKey, json));
        GoogleBilling.purchase("gems", "");
        assertEquals("false", only("OnPurchaseSuccess").getString("SignatureFlag"));

        // A pending purchase fails with Error "pending" and keeps its order id. It is listed after
        // the unconsumed token-3 among incomplete orders, with purchaseState 2, the Play Billing
        // value for PENDING.
        Host.pay("gems", PurchaseState.PENDING, "GPA.4", "token-4", "{}", "");
        GoogleBilling.purchase("gems", "");
        JSONObject pending = only("OnPurchaseFailed");
        assertEquals("pending", pending.getString("Error"));
        assertEquals("GPA.4", pending.getString("TransactionID"));
        GoogleBilling.queryIncompleteOrder();
        JSONArray orders = onlyArray("OnQueryIncompleteOrderFinish");
        assertEquals("token-3", orders.getJSONObject(0).getString("PurchaseToken"));
        assertEquals("2", orders.getJSONObject(1).getString("purchaseState"));
        assertEquals("gems", orders.getJSONObject(1).getString("productId"));

        // Each answerNext sets the next purchase's response code. ITEM_ALREADY_OWNED and
        // DEVELOPER_ERROR get readable messages prefixed onPurchasesUpdated, while code 6 falls
        // back to "BillingResult [6]: " followed by Host's message.
        Host.answerNext(BillingResponseCode.ITEM_ALREADY_OWNED, "owned");
        GoogleBilling.purchase("gems", "");
        assertEquals("onPurchasesUpdated: The user already owns this item", only("OnPurchaseFailed").getString("Error"));
        Host.answerNext(BillingResponseCode.DEVELOPER_ERROR, "bad config");
        GoogleBilling.purchase("gems", "");
        assertTrue(only("OnPurchaseFailed").getString("Error").startsWith("onPurchasesUpdated: Developer error"));
        Host.answerNext(6, "fatal");
        GoogleBilling.purchase("gems", "");
        assertEquals("BillingResult [6]: fatal", only("OnPurchaseFailed").getString("Error"));
    }

    @Test
    public void everyCallAfterDestroyAnswersNotInit() throws Exception {
        GoogleBilling.init();
        unity();
        // After Destroy each call below answers at once through its own callback: connect, query
        // and consume fail with "billing not init", acknowledge reports through OnConsumeFailed,
        // and the two order queries finish with an empty message. A purchase puts the same error
        // in its JSON, along with the product id.
        GoogleBilling.Destroy();
        GoogleBilling.connectGoogleStore();
        GoogleBilling.queryInAppProducts(new String[]{"gems"});
        GoogleBilling.querySubscribeProducts(new String[]{"vip"});
        GoogleBilling.acknowledgePurchaseAsync("t");
        GoogleBilling.consumePurchaseAsync("t");
        GoogleBilling.queryIncompleteOrder();
        GoogleBilling.querySubscribeOrder();
        assertEquals(List.of("OnGooglePlayConnectFailed: billing not init", "OnQueryProductFailed: billing not init",
                "OnQueryProductFailed: billing not init", "OnConsumeFailed: billing not init",
                "OnConsumeFailed: billing not init", "OnQueryIncompleteOrderFinish: ",
                "OnQuerySubscribeFinish: "), unity());
        GoogleBilling.purchase("gems", "");
        JSONObject failed = only("OnPurchaseFailed");
        assertEquals("billing not init", failed.getString("Error"));
        assertEquals("gems", failed.getString("ProductID"));
    }

    @Test
    public void verifyPurchaseChecksTheSignatureAgainstTheKey() throws Exception {
        // Each bad input returns false rather than throwing: changed data, another key's
        // signature, an empty key or empty data, a null signature, a key that is not base64 or not
        // a valid key, and a signature that is not base64 or does not verify.
        String json = "{\"orderId\":\"GPA.5\"}";
        String signature = sign(playKey, json);
        assertTrue(Security.verifyPurchase(publicKey, json, signature));
        assertFalse(Security.verifyPurchase(publicKey, json + " ", signature));
        assertFalse(Security.verifyPurchase(publicKey, json, sign(otherKey, json)));
        assertFalse(Security.verifyPurchase("", json, signature));
        assertFalse(Security.verifyPurchase(publicKey, "", signature));
        assertFalse(Security.verifyPurchase(publicKey, json, null));
        assertFalse(Security.verifyPurchase("not a key!", json, signature));
        assertFalse(Security.verifyPurchase(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP), json, signature));
        assertFalse(Security.verifyPurchase(publicKey, json, "%%%"));
        assertFalse(Security.verifyPurchase(publicKey, json, "c2ln"));
    }
}
