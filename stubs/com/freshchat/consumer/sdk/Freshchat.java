/*
 * Stand-in for the Freshchat support-chat SDK, which is not served here. It sends nothing: it
 * keeps the user it is given and counts the chats opened, so a test can read both back. Only the
 * members the app's PAFreshchatManager calls, plus the getters to read them.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;

public class Freshchat {

    private static Freshchat instance;

    private final Context context;
    private String userName;
    private String userEmail;
    private int chatsOpened;

    private Freshchat(Context context) {
        this.context = context;
    }

    /**
     * The one chat client of the app, made with the first context given.
     */
    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The person the support team sees in the chat; replaces the one given before.
     */
    public void setUser(String name, String email) {
        this.userName = name;
        this.userEmail = email;
    }

    /**
     * Opens the support conversation of the current user.
     */
    public void showConversations() {
        // Only counts the call in this stub and opens no chat screen, whereas the Freshchat SDK
        // shows the conversation screen.
        chatsOpened++;
    }

    public Context getContext() {
        return context;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getChatsOpened() {
        return chatsOpened;
    }
}
