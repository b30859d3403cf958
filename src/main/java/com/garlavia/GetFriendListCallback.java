package com.garlavia;

import java.util.ArrayList;

/**
 * The list is null when no player is signed in.
 */
public interface GetFriendListCallback {
    void onGetFriendList(ArrayList<GoogleUser> googleUserList);
}
