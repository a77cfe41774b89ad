// Stand-in for the Facebook SDK's social calls (outside code, not served): answers from the test users and friends it holds, keeps the app requests and posts.
package com.facebook;

import com.facebook.share.Sharer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Facebook side of a signed-in player: his profile, his friends (a page of them), app requests
 * sent to his friends (all of them, or those who do not play yet) and posts he shares (a photo, a
 * link or a feed post). Every call takes the access token of the player; a blank token or a user it
 * does not hold fails with "invalid access token". Test users, by id: facebook-ben Ben (the sign-in
 * server's Facebook test account), with the friends facebook-cara Cara (plays), facebook-eve Eve and
 * facebook-finn Finn.
 */
public final class GraphApi {
    /** The requests sent, oldest first. */
    public static final List<AppRequest> requests = Collections.synchronizedList(new ArrayList<>());
    /** The posts shared, oldest first. */
    public static final List<Post> posts = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, User> USERS = new LinkedHashMap<>();

    static {
        add(new User("facebook-ben", "Ben", "ben@mail.example", "04/12/1995", "male", true),
                "facebook-cara", "facebook-eve", "facebook-finn");
        add(new User("facebook-cara", "Cara", "cara@mail.example", "09/30/1996", "female", true), "facebook-ben");
        add(new User("facebook-eve", "Eve", "eve@mail.example", "01/17/1994", "female", false), "facebook-ben");
        add(new User("facebook-finn", "Finn", "finn@mail.example", "07/05/1998", "male", false), "facebook-ben");
    }

    public static final class User {
        public final String id;
        public final String name;
        public final String email;
        public final String birthday;
        public final String gender;
        public final String pictureUrl;
        /** Whether this user plays the game (has the app). */
        public final boolean usesApp;
        final List<String> friends = new ArrayList<>();

        User(String id, String name, String email, String birthday, String gender, boolean usesApp) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.birthday = birthday;
            this.gender = gender;
            this.pictureUrl = "https://graph.example/" + id + "/picture";
            this.usesApp = usesApp;
        }
    }

    public static final class AppRequest {
        public final String from;
        public final String message;
        public final List<String> to;

        AppRequest(String from, String message, List<String> to) {
            this.from = from;
            this.message = message;
            this.to = to;
        }
    }

    public static final class Post {
        public final String id;
        public final String from;
        /** "photo", "link" or "feed". */
        public final String kind;
        public final Map<String, Object> content;

        Post(String id, String from, String kind, Map<String, Object> content) {
            this.id = id;
            this.from = from;
            this.kind = kind;
            this.content = content;
        }
    }

    private GraphApi() {
    }

    private static void add(User user, String... friends) {
        user.friends.addAll(Arrays.asList(friends));
        USERS.put(user.id, user);
    }

    /** The token's user. */
    public static User me(AccessToken token) {
        // A token passes when its string is not blank and its user id is one of the held users,
        // and the string itself is never compared. Facebook checks the token on its servers.
        User user = token == null || token.getToken() == null || token.getToken().trim().isEmpty()
                ? null : USERS.get(token.getUserId());
        if (user == null) {
            throw new FacebookException("invalid access token");
        }
        return user;
    }

    /** The token user's friends from offset on, at most count of them (count 0: all). */
    public static List<User> friends(AccessToken token, int offset, int count) {
        // All friends are listed, players or not. The Graph API's friends edge returns only
        // friends who also use the app.
        List<String> ids = me(token).friends;
        int from = Math.min(Math.max(offset, 0), ids.size());
        int to = count > 0 ? Math.min(from + count, ids.size()) : ids.size();
        List<User> page = new ArrayList<>();
        for (String id : ids.subList(from, to)) {
            page.add(USERS.get(id));
        }
        return page;
    }

    /** Sends an app request with the message to the token user's friends (only those who do not play); the ids it went to. */
    public static List<String> sendAppRequest(AccessToken token, String message, boolean appNonUsersOnly) {
        User user = me(token);
        List<String> to = new ArrayList<>();
        for (String id : user.friends) {
            // The request is recorded at once with no prompt. In the Facebook SDK a game request
            // goes through a dialog that the player confirms.
            if (!appNonUsersOnly || !USERS.get(id).usesApp) {
                to.add(id);
            }
        }
        requests.add(new AppRequest(user.id, message, to));
        System.out.println("Facebook GraphApi app request from " + user.id + " to " + to + ": " + message);
        return to;
    }

    /** Posts the content ("photo": caption, image; "link"/"feed": title, description, url, imageUrl) as the token user. */
    public static Sharer.Result share(AccessToken token, String kind, Map<String, Object> content) {
        User user = me(token);
        String id = user.id + "_" + (posts.size() + 1);
        posts.add(new Post(id, user.id, kind, content));
        System.out.println("Facebook GraphApi " + kind + " post " + id + ": " + content);
        return new Sharer.Result(id);
    }
}
