package vng.com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.sdk.PassGame.await;
import static vng.com.sdk.PassGame.reply;

import android.content.Intent;
import android.net.Uri;

import com.facebook.GraphApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadeno.passsdk_unity_wrapper.PassSDKSocialWrapper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import standin.GgSignInServer;
import standin.PassServer;
import vng.com.sdk.core.data.models.UserInfo;
import vng.com.sdk.internal.SocialAccountStore;
import vng.com.sdk.internal.core.PassManager;
import vng.com.sdk.internal.core.enums.LoginType;

/** PASS social calls from the Unity wrapper: Facebook profile, friends, invites and shares, Instagram shares. */
@RunWith(RobolectricTestRunner.class)
public class PassSocialTest {
    /** A 1 x 1 PNG, as Unity sends a screenshot: base64. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Started on port 0, which takes a free port, and shared by every test of the class; tests
     * read their URLs rather than a fixed address.
     */
    private static PassServer passServer;
    private static GgSignInServer signInServer;
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own wrapper.
     */
    private final PassSDKSocialWrapper social = new PassSDKSocialWrapper();

    @BeforeClass
    public static void startServers() throws IOException {
        passServer = PassServer.start(0);
        signInServer = GgSignInServer.start(0, "lingxiao", "ct-4d8e1f0a6b2c9735");
    }

    @AfterClass
    public static void stopServers() {
        passServer.stop();
        GgSignInServer.stop();
    }

    @Before
    public void startGame() {
        PassGame.start("vng.com.sdk.logServer", passServer.url(), "vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url());
    }

    /**
     * Ben signed in with Facebook, stored as the SDK's login stores an account: the sign-in
     * platform's social id and social access token (oauthen), current user of the account store.
     */
    private static void signInBen() {
        UserInfo ben = new UserInfo();
        ben.setUserId("100042");
        ben.setSocialID("facebook-ben");
        ben.setOauthen("sat-5b0e7c21");
        ben.setDisplayName("Ben");
        ben.setLoginType(LoginType.FACEBOOK);
        // Read, change and write back: storeUser changes the store taken from getUserConfig, and
        // set puts that store back, so the config holds the new user as current.
        SocialAccountStore store = PassManager.Companion.getInstance().getUserConfig().get();
        store.storeUser(LoginType.FACEBOOK, ben);
        PassManager.Companion.getInstance().getUserConfig().set(store);
    }

    /** Android opens the SDK screen that the call started (Robolectric only records it); its answer reaches Unity. */
    private static JsonObject answer(String identifier) {
        // getNextStartedActivity removes the oldest recorded intent not yet taken, so each
        // answer() call consumes one started activity, in call order; a test that reads further
        // intents gets the ones after it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(vng.com.sdk.internal.core.ui.activities.main.MainActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, which is what lets the SDK
        // screen run the call and send its answer.
        Robolectric.buildActivity(vng.com.sdk.internal.core.ui.activities.main.MainActivity.class, started).setup();
        // The lambda's result is not kept, so the reply is read again once it exists.
        assertTrue(await(() -> reply(identifier) != null));
        return reply(identifier);
    }

    @Test
    public void facebookProfileAndFriendsOfTheSignedInPlayer() {
        signInBen();
        social.facebookGetProfile("profile-1");
        JsonObject profile = answer("profile-1");
        assertTrue(profile.get("ok").getAsBoolean());
        // userId is the social id signInBen stored, not its user id 100042; the name is the stored
        // display name.
        assertEquals("{\"userId\":\"facebook-ben\",\"name\":\"Ben\",\"email\":\"ben@mail.example\",\"birthday\":\"04/12/1995\","
                + "\"gender\":\"male\",\"avatarUrl\":\"https://graph.example/facebook-ben/picture\"}", profile.get("message").getAsString());

        // The list must hold 2 entries, the same as the call's second argument.
        social.facebookGetFriends(0, 2, "friends-1");
        // The message is itself a JSON string, so it is parsed a second time to reach the list.
        JsonObject friends = JsonParser.parseString(answer("friends-1").get("message").getAsString()).getAsJsonObject();
        assertEquals(2, friends.getAsJsonArray("list").size());
        assertEquals("Cara", friends.getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("facebook-eve", friends.getAsJsonArray("list").get(1).getAsJsonObject().get("userId").getAsString());

        // signed out: the handler's error
        PASS.logout();
        social.facebookGetProfile("profile-2");
        JsonObject error = answer("profile-2");
        assertFalse(error.get("ok").getAsBoolean());
        // Matched with contains, so only the handler's text must appear in the message, not the
        // whole message.
        assertTrue(error.get("message").getAsString().contains("FACEBOOK is not logged in!"));
    }

    @Test
    public void facebookInvitesAndSharesArePostedAsThePlayer() {
        signInBen();
        social.facebookInviteFriends("Join my guild!", 0, "invite-1");
        // The invite's message is a JSON array, as a string, of the invited players' social ids.
        assertEquals("[\"facebook-cara\",\"facebook-eve\",\"facebook-finn\"]", answer("invite-1").get("message").getAsString());
        // The last request recorded by GraphApi must carry the invite text passed to the wrapper.
        assertEquals("Join my guild!", GraphApi.requests.get(GraphApi.requests.size() - 1).message);

        // GraphApi.posts is static and keeps earlier tests' posts, so the count taken here marks
        // where this test's photo (posts) and link (posts + 1) land.
        int posts = GraphApi.posts.size();
        social.facebookSharePhoto(PNG, "My castle", "photo-1");
        assertTrue(answer("photo-1").get("ok").getAsBoolean());
        social.facebookShareLink("https://lingxiao.example/event", "Event", "https://lingxiao.example/e.png", "New event", "link-1");
        assertTrue(answer("link-1").get("ok").getAsBoolean());
        assertEquals("photo", GraphApi.posts.get(posts).kind);
        assertEquals("My castle", GraphApi.posts.get(posts).content.get("caption"));
        assertEquals("https://lingxiao.example/event", GraphApi.posts.get(posts + 1).content.get("url"));

        // a photo that is not base64: the wrapper's decode throws before anything is sent
        assertThrows(IllegalArgumentException.class, () -> social.facebookSharePhoto("not base64 ###", "x", "photo-2"));
        // No reply can exist for photo-2, because the throw comes before the call is made; so it
        // is checked at once, without await.
        assertNull(reply("photo-2"));
    }

    @Test
    public void instagramSharesWriteTheImageAndHandItToInstagramThroughTheFileProvider() {
        social.instagramShareToStories(PNG, "story-1");
        JsonObject story = answer("story-1");
        // answer() already took the MainActivity intent, so the next recorded intent is the one
        // sent to Instagram.
        Intent toInstagram = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.share.ADD_TO_STORY", toInstagram.getAction());
        assertEquals("com.instagram.android", toInstagram.getPackage());
        // The read grant is what lets Instagram open the content URI it is handed.
        assertTrue((toInstagram.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = toInstagram.getData();
        // The message is the URI as a JSON string value; parsing it removes the quotes before the
        // comparison.
        assertEquals(uri.toString(), JsonParser.parseString(story.get("message").getAsString()).getAsString());
        assertEquals("cyvonix.forsakenworld2.mmorpg.sea", uri.getAuthority());
        File image = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shareImage"), uri.getLastPathSegment());
        // File.length() is 0 for a file that does not exist, so this check also proves the image
        // was written.
        assertTrue(image.getName().matches("\\d+\\.jpg") && image.length() > 0);

        social.instagramShareToFeed(PNG, "feed-1");
        // The answer is not checked here; the call runs the activity and takes its intent, so the
        // next recorded intent is the feed share.
        answer("feed-1");
        Intent feed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feed.getAction());
        // The shared image travels as the EXTRA_STREAM extra here, not as the intent's data.
        assertNotNull(feed.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
