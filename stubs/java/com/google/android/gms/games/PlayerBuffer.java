package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for Play Games' PlayerBuffer (a sign-in service): loaded players; release() empties it. */
public final class PlayerBuffer implements Iterable<Player> {
    private final List<Player> players;

    PlayerBuffer(List<Player> players) {
        this.players = new ArrayList<>(players);
    }

    @Override
    public Iterator<Player> iterator() {
        return players.iterator();
    }

    public void release() {
        players.clear();
    }
}
